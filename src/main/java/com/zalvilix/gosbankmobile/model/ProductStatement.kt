/*
 * Holds one product statement's balances, account number and date range together with its list of
 * transactions.
 */
package com.zalvilix.gosbankmobile.model

/**
 * Because transactions is transient, Gson neither reads nor writes it, so it must be filled
 * separately.
 */
data class ProductStatement(var balance: Double = 0.0,
                            var openingBalance: Double = 0.0,
                            var closingBalance: Double = 0.0,
                            var accountNumber: String? = null,
                            var dateFrom: String? = null,
                            var dateTo: String? = null,
                            @Transient var transactions: MutableList<ProductStatementTransaction> = mutableListOf()
)
