package com.zalvilix.gosbankmobile.model.transferrur

import java.io.Serializable

/**
 * An entry of a budget-payment dictionary (payer status, payment ground, tax period, KBK).
 */
data class PayStat(
    var id: String? = null,
    var code: String? = null,
    var caption: String? = null,
    var description: String? = null
) : Serializable
