/*
 * Pairs an optional list of rates with a date that Gson reads from the JSON key "@Date".
 */
package com.zalvilix.gosbankmobile.model

import com.google.gson.annotations.SerializedName

data class CBRates(var rates: List<CurrencyCBRFRate>?,
                   @field:SerializedName("@Date")
                   var rateDate: String?)
