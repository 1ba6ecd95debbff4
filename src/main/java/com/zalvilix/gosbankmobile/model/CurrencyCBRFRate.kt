package com.zalvilix.gosbankmobile.model

import unnamed.so

/**
 * All fields default to null, so a no-argument instance can be filled in later.
 */
data class CurrencyCBRFRate(
        @field:so(a = "NumCode") var currencyCode: String? = null,
        @field:so(a = "CharCode") var currencyName: String? = null,
        @field:so(a = "Name") var name: String? = null,
        @field:so(a = "Value") var value: Double? = null,
        @field:so(a = "Nominal") var nominal: Double? = null
)
