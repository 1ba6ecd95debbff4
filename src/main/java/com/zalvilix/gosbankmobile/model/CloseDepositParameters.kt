/*
 * Carries two Products values: an optional one and one that defaults to Products().
 */
package com.zalvilix.gosbankmobile.model

data class CloseDepositParameters(
		var accIdProducts: Products? = null,
		var endAccIdProducts: Products = Products()
)
