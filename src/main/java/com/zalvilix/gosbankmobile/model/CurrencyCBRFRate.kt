/*
 * Gson maps the JSON keys NumCode, CharCode, Name, Value and Nominal onto this rate's fields.
 */
package com.zalvilix.gosbankmobile.model

import com.google.gson.annotations.SerializedName

data class CurrencyCBRFRate(
        @field:SerializedName("NumCode") var currencyCode: String? = null,
        @field:SerializedName("CharCode") var currencyName: String? = null,
        @field:SerializedName("Name") var name: String? = null,
        @field:SerializedName("Value") var value: Double? = null,
        @field:SerializedName("Nominal") var nominal: Double? = null
)
