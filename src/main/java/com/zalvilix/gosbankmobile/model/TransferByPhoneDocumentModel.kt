package com.zalvilix.gosbankmobile.model

import java.io.Serializable

/**
 * A transfer to the client of the bank whose phone number is given.
 */
data class TransferByPhoneDocumentModel(
    var accId: String? = null,
    var amount: String? = null,
    var currCode: String? = null,
    var description: String? = null,
    var corrPhone: String? = null
) : Serializable
