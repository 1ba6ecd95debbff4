/*
 * Holds the result of a password change request: a document id plus confirmation data that Gson
 * reads from the JSON key confirmData.
 */
package com.zalvilix.gosbankmobile.model

import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo
import com.google.gson.annotations.SerializedName

data class ChangePasswordConfirmationInfo(
    val docId: Long? = null,
    @field:SerializedName("confirmData")
    val confirmationInfo: ConfirmationInfo? = null
)
