/*
 * Holds an amount, its currency and a rate, with both numbers defaulting to zero.
 */
package com.zalvilix.gosbankmobile.model

data class Conversion(
		var amount: Double = 0.0,
		var currency: String? = null,
		var rate: Double = 0.0
)
