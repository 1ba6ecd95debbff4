/*
 * Holds the fields of one credit payment: document date, two account ids, an exchange amount and
 * three flags.
 */
package com.zalvilix.gosbankmobile.model.creditpayment

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import java.util.Date

data class CreditPaymentModel
(
        var id: String? = null,
        var docDate: Date? = null,
        var accId: Long? = null,
        var corrAccId: Long? = null,
        var exchangeAmount: BigDecimal? = null,
        @SerializedName("agreeRules")  var isAgreeRules: Boolean = false,
        @SerializedName("template") var isTemplate: Boolean = false,
        @SerializedName("ignoreWarnings") var isIgnoreWarnings: Boolean = false
)
