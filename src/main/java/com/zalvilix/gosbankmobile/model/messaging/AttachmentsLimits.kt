/*
 * Mutable holder of attachment limits; each field stays null unless set.
 */
package com.zalvilix.gosbankmobile.model.messaging

data class AttachmentsLimits(

    var attachLimit: Int? = null,

    var fileSizeUnit: String? = null,

    var maxTotalSize: Int? = null
)
