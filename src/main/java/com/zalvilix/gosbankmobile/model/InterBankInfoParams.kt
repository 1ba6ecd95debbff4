/*
 * Holds a bank's id, SWIFT code and name, each nullable.
 */
package com.zalvilix.gosbankmobile.model

data class InterBankInfoParams(
        var id: Long? = null,
        var swift: String? = null,
        var name: String? = null
)
