/*
 * Holds a credit's past and planned payment schedules and their currency, with Gson mapping the
 * JSON keys factPays and planPays.
 */
package com.zalvilix.gosbankmobile.model.creditpayment

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so a no-argument constructor exists; when Gson uses it, an absent
 * factPays stays an empty list.
 */
open class CreditPaymentData(
        @SerializedName("factPays")
        open var pastSchedules : List<CreditPaymentSchedule> = ArrayList(),
        @SerializedName("planPays")
        var futureSchedules : List<CreditPaymentSchedule>? = null,
        var currency : Currency? = null)
{
    /**
     * Null if either the currency or its isoCode is missing.
     */
    val currencyIso : String?
        get() = currency?.isoCode

    data class Currency(
            var isoCode : String? = null)
}
