/*
 * Immutable, serializable account offer holding identifiers, texts and currency codes as nullable
 * strings, plus a day count and percentage defaulting to zero.
 */
package com.zalvilix.gosbankmobile.model

import java.io.Serializable

data class AccountOffer(
    val id: String? = null,
    val code: String? = null,
    val caption: String? = null,
    val description: String? = null,
    val descriptionRef: String? = null,
    val currCode: String? = null,
    val currIsoCode: String? = null,
    val validDay: Int = 0,
    val percentValue: Double = 0.0
) : Serializable
