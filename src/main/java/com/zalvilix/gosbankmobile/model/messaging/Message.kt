/*
 * Holds one message as a Gson-mappable, Serializable record whose fields are all nullable with
 * defaults, so it can be built with no arguments. The two lists start empty rather than null.
 */
package com.zalvilix.gosbankmobile.model.messaging

import com.zalvilix.gosbankmobile.api.gsonadapter.IsoDateTimeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList
import java.util.Date

data class Message (
        var id: Long? = null,
        var status: String? = null,
        var statusCaption: String? = null,
        var signStatus: String? = null,
        var signStatusCaption: String? = null,
        var caption: String? = null,
        var description: String? = null,
        var attachments: List<Attachment>? = ArrayList(),
        var clientName: String? = null,
        var addresses: String? = null,
        var mailReceivers: List<MailReceiver>? = ArrayList(),
        var fromAddress: String? = null,
        var senderInfo: MailReceiver? = null,
        @SerializedName("createstamp")
        @JsonAdapter(IsoDateTimeAdapter::class)
        var date: Date? = null,
        var topicCode: String? = null
) : Serializable {
    /**
     * Sign status codes are strings, so signStatus is matched by string equality, for example
     * against "2" for signed.
     */
    companion object {
        const val SIGN_STATUS_CHECK_ERROR = "-1"
        const val SIGN_STATUS_NOT_SIGNED = "0"
        const val SIGN_STATUS_PARTIALLY_SIGNED = "1"
        const val SIGN_STATUS_SIGNED = "2"
    }
}
