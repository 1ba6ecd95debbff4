/*
 * Carries deposit and card lists; either stays null unless a value is assigned or deserialized.
 */
package com.zalvilix.gosbankmobile.model.processpayment

import com.zalvilix.gosbankmobile.model.Card
import com.zalvilix.gosbankmobile.model.Deposit

data class ProductsResponse(
        var deposits: List<Deposit>? = null,
        var cards: List<Card>? = null
)
