package com.zalvilix.gosbankmobile.model.transferrur

import java.io.Serializable

/**
 * A transfer document the server created; its id is what the confirmation asks for.
 */
data class TransferDocument(
    var id: String? = null
) : Serializable
