/*
 * Holds a transfer point's total commission and the provider's share of it.
 */
package com.zalvilix.gosbankmobile.model.moneytransfer

data class TransferCommission(
        var pointCode: String? = null,
        var allCommission: Double = 0.0,
        var providerCommission: Double = 0.0
)
