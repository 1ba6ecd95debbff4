/*
 * Serializable holder of accNumber, egrul and fullName, all nullable and mutable.
 */
package com.zalvilix.gosbankmobile.model

import java.io.Serializable

data class ContrPayment(
		var accNumber: String? = null,
		var egrul: String? = null,
		var fullName: String? = null
) : Serializable
