/*
 * Describes a bank by id and SWIFT code, with its name, location, postal code, branch and address,
 * all nullable.
 */
package com.zalvilix.gosbankmobile.model

data class InterBankInfo(
        var id: Long? = null,
        var swift: String? = null,
        var name: String? = null,
        var place: String? = null,
        var countryCode: String? = null,
        var zipCode: String? = null,
        var branch: String? = null,
        var address: String? = null
)
