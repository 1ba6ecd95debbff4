/*
 * Carries the fields of a loan repayment request, with the amount kept as text and docDate handled
 * by IsoDateAdapter.
 */
package com.zalvilix.gosbankmobile.model

import com.zalvilix.gosbankmobile.api.gsonadapter.IsoDateAdapter
import java.util.Date
import com.google.gson.annotations.JsonAdapter

/**
 * Unlike the other models it is not Serializable.
 */
data class CreditRepaymentDocument(
        var agreeRules: Boolean? = null,
        var id: String? = null,
        var accId: String? = null,
        var corrAccId: String? = null,
        var exchangeAmount: String? = null,
        @JsonAdapter(IsoDateAdapter::class) var docDate: Date? = null
)
