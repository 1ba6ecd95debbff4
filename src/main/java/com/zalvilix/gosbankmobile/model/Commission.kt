/*
 * Holds a single commission amount, which is zero unless one is given.
 */
package com.zalvilix.gosbankmobile.model

data class Commission(
		val amount: Double = 0.0
)
