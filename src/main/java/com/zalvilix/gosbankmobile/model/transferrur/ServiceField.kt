package com.zalvilix.gosbankmobile.model.transferrur

import java.io.Serializable

/**
 * One caption and value pair of a service payment, shown in the document's details.
 */
data class ServiceField(
    var caption: String? = null,
    var value: String? = null
) : Serializable
