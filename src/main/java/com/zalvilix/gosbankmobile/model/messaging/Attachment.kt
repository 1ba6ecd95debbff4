/*
 * Mutable, Serializable attachment record; fileSize defaults to 0 rather than null.
 */
package com.zalvilix.gosbankmobile.model.messaging

import java.io.Serializable

data class Attachment(
    var id: Long? = null,
    var fileName: String? = null,
    var fileSize: Long = 0,
    var type: String? = null
) : Serializable
