/*
 * Data holder with mutable nullable color and image strings and a read-only owner flag, false by
 * default.
 */
package com.zalvilix.gosbankmobile.model

data class BinInfo(
        var color: String? = null,
        var imageData: String? = null,
        val owner: Boolean = false
)
