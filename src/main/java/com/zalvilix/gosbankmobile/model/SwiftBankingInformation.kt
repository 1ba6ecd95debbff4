/*
 * Carries the beneficiary account plus intermediary and correspondent bank details, all nullable,
 * and is Serializable for Java serialization.
 */
package com.zalvilix.gosbankmobile.model

import java.io.Serializable

data class SwiftBankingInformation(
    var beneficiaryAcc: String? = null,
    var intermediaryBank: String? = null,
    var intermediarySwift: String? = null,
    var corrBank: String? = null,
    var corrSwift: String? = null,
    var corrAcc: String? = null
) : Serializable
