/*
 * A Serializable category record; because every field has a default, Kotlin also generates a
 * no-argument constructor.
 */
package com.zalvilix.gosbankmobile.model.pfm

import java.io.Serializable

data class Category(var id: String? = null,
                    var typeId: String? = null,
                    var caption: String? = null,
                    var imageRef: String? = null
) : Serializable
