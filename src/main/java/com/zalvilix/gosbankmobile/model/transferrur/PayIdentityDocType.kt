package com.zalvilix.gosbankmobile.model.transferrur

import java.io.Serializable

/**
 * A type of identity document a budget payment may name.
 */
data class PayIdentityDocType(
    var id: String? = null,
    var code: String? = null,
    var caption: String? = null,
    var description: String? = null
) : Serializable
