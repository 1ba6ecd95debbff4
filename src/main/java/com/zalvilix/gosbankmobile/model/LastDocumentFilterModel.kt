/*
 * Carries document filter criteria: selected types plus a date range held as strings.
 */
package com.zalvilix.gosbankmobile.model

data class LastDocumentFilterModel(
    var docTypes: MutableList<DocType>? = null,
    var dateFrom: String? = null,
    var dateTo: String? = null
)
