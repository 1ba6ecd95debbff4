/*
 * Reports a confirmation outcome. The JSON key success fills isSuccess, and leftAttempts is an Int
 * here, unlike the string in ConfirmationInfo.
 */
package com.zalvilix.gosbankmobile.model.confirmation

import com.google.gson.annotations.SerializedName

data class ConfirmationResult(
        val leftAttempts: Int = 0,
        @SerializedName("success")
        val isSuccess: Boolean = false,
        val message: String? = null,
        var blockingInfo: BlockingInfo? = null,
        val sysuser: String? = null
)
