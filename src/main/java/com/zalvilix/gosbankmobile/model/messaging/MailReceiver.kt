/*
 * Serializable mutable record of a mail receiver; every field, needSign included, defaults to
 * null.
 */
package com.zalvilix.gosbankmobile.model.messaging

import java.io.Serializable

data class MailReceiver(
    var id: String? = null,

    var name: String? = null,

    var position: String? = null,

    var description: String? = null,

    var email: String? = null,

    var needSign: Boolean? = null
) : Serializable
