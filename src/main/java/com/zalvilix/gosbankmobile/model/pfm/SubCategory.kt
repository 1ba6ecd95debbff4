/*
 * A Serializable subcategory with the same fields as Category except typeId, all defaulting to
 * null.
 */
package com.zalvilix.gosbankmobile.model.pfm

import java.io.Serializable

data class SubCategory(var id: String? = null,
                       var caption: String? = null,
                       var imageRef: String? = null
) : Serializable
