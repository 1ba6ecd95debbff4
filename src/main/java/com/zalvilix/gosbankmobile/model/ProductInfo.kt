/*
 * Serializable product display data where order is a String, kept with a caption, description and
 * image URLs.
 */
package com.zalvilix.gosbankmobile.model

import java.io.Serializable

data class ProductInfo(
    var caption: String? = null,
    var order: String? = null,
    var description: String? = null,
    var imageUrl: String? = null,
    var hoverimageUrl: String? = null) : Serializable
