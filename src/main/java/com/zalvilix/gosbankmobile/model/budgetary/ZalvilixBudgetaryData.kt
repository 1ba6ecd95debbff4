/*
 * Groups four optional reference lists in one object. Each list stays null until it is assigned,
 * so a caller must check each one for null before reading it.
 */
package com.zalvilix.gosbankmobile.model.budgetary

import com.zalvilix.gosbankmobile.model.BankCodes
import com.zalvilix.gosbankmobile.model.ContrPayment
import com.zalvilix.gosbankmobile.model.StateTreasury
import com.zalvilix.gosbankmobile.model.TaxesAndFees

data class ZalvilixBudgetaryData(
        var bankCodesList: List<BankCodes>? = null,
        var stateTreasuryList: List<StateTreasury>? = null,
        var taxesAndFeesList: List<TaxesAndFees>? = null,
        var contrPaymentList: List<ContrPayment>? = null
)
