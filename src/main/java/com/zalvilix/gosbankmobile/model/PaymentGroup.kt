/*
 * Payment group with images and a display order; the JSON key "enabled" maps to isEnabled.
 */
package com.zalvilix.gosbankmobile.model

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * Implementing Serializable lets instances go through Java serialization.
 */
data class PaymentGroup(
    @SerializedName("enabled")
    var isEnabled: Boolean = false,
    var hoverImage: String? = null,
    var id: String? = null,
    var image: String? = null,
    var name: String? = null,
    var orderNumber: Int = 0
) : Serializable
