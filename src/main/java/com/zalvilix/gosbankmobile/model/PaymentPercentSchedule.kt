/*
 * Schedule record with a numeric id, code, name, description and an isEmpty flag.
 */
package com.zalvilix.gosbankmobile.model

data class PaymentPercentSchedule(
    var id: Int = 0,
    var code: String? = null,
    var name: String? = null,
    var description: String? = null,
    var isEmpty: Boolean = false
)
