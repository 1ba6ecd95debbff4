/*
 * Holds the figures of a loan's current state: next payment, debts, interest, fines and
 * commissions, each nullable so a missing value stays null. The next pay date is read and written
 * through IsoDateAdapter.
 */
package com.zalvilix.gosbankmobile.model

import com.zalvilix.gosbankmobile.api.gsonadapter.IsoDateAdapter
import java.io.Serializable
import java.util.Date
import com.google.gson.annotations.JsonAdapter

/**
 * Implements Serializable, so every field type here (Double, Date) must itself stay serializable.
 */
data class CreditLoan(
    var nextPaymentAmount: Double? = null,

    @JsonAdapter(IsoDateAdapter::class)
    var nextPayDate: Date? = null,

    var creditTotalAmountDebtPay: Double? = null,

    var percentAmount: Double? = null,

    var outstandingPercent: Double? = null,

    var creditCurrentDebtOnLoan: Double? = null,

    var outstandingAmount: Double? = null,

    var fine: Double? = null,

    var amountCommissionOtherPay: Double? = null
) : Serializable
