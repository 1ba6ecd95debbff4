/*
 * Wraps a single nullable document id.
 */
package com.zalvilix.gosbankmobile.model

data class IdDocument(
        var id: String? = null
)
