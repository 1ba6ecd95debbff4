/*
 * Holds one deposit product as parsed from JSON by Gson, with names remapped through
 * SerializedName: currency, term, amount limits, base rate, interest options and optional
 * progressive rate tiers. The one computed member scans those tiers for the top rate.
 */
package com.zalvilix.gosbankmobile.model

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and JSON keys
 * that are absent keep these defaults.
 */
data class DepositOffer(
    val id: String? = null,
    val code: String? = null,
    val caption: String? = null,
    val description: String? = null,
    val currCode: String? = null,
    val currIsoCode: String? = null,
    val validDay: Int = 0,
    val validDayFrom: Int = 0,
    val validDayTo: Int = 0,
    val minAmount: Double? = null,
    val maxAmount: Double? = null,
    val minRefillAmount: Double? = null,
    val percentValue: Double = 0.0,
    @SerializedName("percentOnAccount") val isPercentOnAccount: Boolean = false,
    @SerializedName("percentOnDeposit") val isPercentOnDeposit: Boolean = false,
    @SerializedName("percentOnCard") val isPercentOnCard: Boolean = false,
    @SerializedName("remove") val isRemove: Boolean = false,
    @SerializedName("move") val isMove: Boolean = false,
    val interestPayment: InterestPayment? = null,
    @SerializedName("validMonth") var validMonth: Int = 0,
    @SerializedName("useProgressiveRate") var isUseProgressiveRate: Boolean = false,
    @SerializedName("depInDays") var isDepInDays: Boolean = false,
    @SerializedName("moveInfo") var moveInfo: String? = null,
    @SerializedName("prolongInfo") var prolongInfo: String? = null,
    @SerializedName("earlyTermInfo") var earlyTermInfo: String? = null,
    @SerializedName("endSelfTypes") var endSelfTypes: Array<String>? = null,
    @SerializedName("paymentPercentSchedule") var paymentPercentSchedule: PaymentPercentSchedule? = null,
    @SerializedName("imageRef") var imageRef: String? = null,
    @SerializedName("progressiveRates") var progressiveRates: List<ProgressiveRates>? = null,
    @SerializedName("descriptionRef") var descriptionRef: String? = null,
) : Serializable {
    // Highest rate among the progressive rates, or null when there are none.
    val progressiveRatesMax: Double?
        get() {
            // A missing or empty tier list yields null rather than 0.0, so callers can tell that
            // no tiers exist.
            if (progressiveRates.isNullOrEmpty()) return null

            var max = 0.0
            // Each tier's rate is unwrapped with !!, so a tier whose rate is null throws here.
            progressiveRates!!.forEach { rate ->
                if (rate.rate!! > max) {
                    max = rate.rate!!
                }
            }

            // For tier rates 3.5, 4.2 and 4.0, max climbs from 0.0 to 3.5 and then to 4.2, which
            // is returned.
            return max
        }
}
