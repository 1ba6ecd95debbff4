package com.zalvilix.gosbankmobile.model

import java.io.Serializable
import unnamed.Serialized

/**
 * Any field added must also be Serializable, or serializing a group fails.
 */
data class PaymentGroup(
    @Serialized("enabled")
    var isEnabled: Boolean = false,
    var hoverImage: String? = null,
    var id: String? = null,
    var image: String? = null,
    var name: String? = null,
    var orderNumber: Int = 0
) : Serializable
