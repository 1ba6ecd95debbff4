/*
 * Pairs a currency code with a comparison result that Gson maps to the JSON key "mode".
 */
package com.zalvilix.gosbankmobile.model.selftransfer

import com.google.gson.annotations.SerializedName

data class CurrencyComparison(
    var currency: String? = null,
    /**
     * Currency comparison result
     */
    @SerializedName("mode") var comparisonResult: CurrencyComparisonResult? = null
)
