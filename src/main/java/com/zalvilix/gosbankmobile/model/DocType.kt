/*
 * Holds a document's module and type as a pair of nullable strings.
 */
package com.zalvilix.gosbankmobile.model

data class DocType(
        var docModule : String? = null,
        var docType: String? = null
)
