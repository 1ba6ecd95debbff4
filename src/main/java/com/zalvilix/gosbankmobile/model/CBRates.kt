package com.zalvilix.gosbankmobile.model

import unnamed.so

/**
 * No defaults here, so both rates and rateDate must be passed, even when null.
 */
data class CBRates(var rates: List<CurrencyCBRFRate>?,
                   @field:so(a = "@Date")
                   var rateDate: String?)
