/*
 * Country fields like CountryInfo without intName, all nullable and mutable.
 */
package com.zalvilix.gosbankmobile.model

data class CountryInfoParam(
		var code: String? = null,
		var name: String? = null,
		var mnemo2: String? = null,
		var mnemo3: String? = null
)
