package com.zalvilix.gosbankmobile.model.transferrur

import java.io.Serializable

/**
 * A payee found by account or card number.
 */
data class CorrAccount(
    var id: String? = null,
    var corrFirstname: String? = null,
    var corrLastname: String? = null,
    var corrSecondname: String? = null,
    var corrFullname: String? = null,
    var corrInn: String? = null,
    var corrBankBik: String? = null,
    var corrAccNumber: String? = null,
    var currency: String? = null
) : Serializable {
    /** Nobody was found: the answer names no payee. */
    fun isEmpty(): Boolean = corrFirstname.isNullOrEmpty() && corrLastname.isNullOrEmpty() && corrFullname.isNullOrEmpty()
}
