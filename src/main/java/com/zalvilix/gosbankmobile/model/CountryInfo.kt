/*
 * Mutable country record with code, mnemo2, mnemo3, name and intName, all nullable.
 */
package com.zalvilix.gosbankmobile.model

data class CountryInfo(
		var code: String? = null,
		var mnemo2: String? = null,
		var mnemo3: String? = null,
		var name: String? = null,
		var intName: String? = null
)
