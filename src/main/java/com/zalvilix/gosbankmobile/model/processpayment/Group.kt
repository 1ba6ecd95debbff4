/*
 * Holds the id, order and caption of one field group.
 */
package com.zalvilix.gosbankmobile.model.processpayment

data class Group(
    val id: Int = 0,
    val order: Int = 0,
    val caption: String? = null
)
