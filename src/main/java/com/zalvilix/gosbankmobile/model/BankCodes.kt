package com.zalvilix.gosbankmobile.model

import java.io.Serializable

/**
 * Serializable pair of a bank code and its name, both nullable.
 */
data class BankCodes(
    var code: String? = null,
    var name: String? = null
) : Serializable
