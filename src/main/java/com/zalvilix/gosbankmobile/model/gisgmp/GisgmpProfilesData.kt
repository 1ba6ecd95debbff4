/*
 * Mutable holder grouping GisgmpProfile entries with document metadata; every field has a default.
 */
package com.zalvilix.gosbankmobile.model.gisgmp

data class GisgmpProfilesData(
    var docModule: String? = null,

    var docType: String? = null,

    var id: String? = null,

    var autoRequest: Boolean = false,

    var docs: List<GisgmpProfile>? = null
)
