/*
 * Pairs message text with its MessageType; both may be null.
 */
package com.zalvilix.gosbankmobile.model.processpayment

import java.io.Serializable

data class Message(
    var message: String? = null,
    var type: MessageType? = null
) : Serializable
