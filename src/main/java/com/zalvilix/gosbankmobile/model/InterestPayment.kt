/*
 * Pairs an interest payment's numeric id with its name.
 */
package com.zalvilix.gosbankmobile.model

data class InterestPayment(
        var id: Int? = null,
        var name: String?= null
)
