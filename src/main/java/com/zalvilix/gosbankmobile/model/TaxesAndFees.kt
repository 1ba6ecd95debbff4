/*
 * Serializable record of a code, full name and type.
 */
package com.zalvilix.gosbankmobile.model

import java.io.Serializable

data class TaxesAndFees(
    var code: String? = null, var fullName: String? = null,
    var type: String? = null
) : Serializable {

    override fun toString(): String {
        // Null fields print as the text "null", e.g. code null and name Fee give "null Fee".
        return "$code $fullName"
    }
}
