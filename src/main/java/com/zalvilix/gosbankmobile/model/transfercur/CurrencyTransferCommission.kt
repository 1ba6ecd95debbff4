package com.zalvilix.gosbankmobile.model.transfercur

import java.io.Serializable

/**
 * Who pays the commission of a currency transfer (payer, payee, shared).
 */
data class CurrencyTransferCommission(
    var code: String? = null,
    var caption: String? = null
) : Serializable
