/*
 * Plain holder for Gson-parsed data; JSON keys ndsInAmount and ndsNo fill the is-prefixed
 * booleans, and every property has a default.
 */
package com.zalvilix.gosbankmobile.model

import com.google.gson.annotations.SerializedName

data class NDS constructor(
        var id: String? = null,
        var ndsRate: Double = 0.0,
        var ndsTemplate: String? = null,
        @field:SerializedName("ndsInAmount") var isNdsInAmount: Boolean = false,
        @field:SerializedName("ndsNo") var isNdsNo: Boolean = false,
        var caption: String? = null,
        var description: String? = null
)
