package com.zalvilix.gosbankmobile.model

import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo
import unnamed.FieldName

/**
 * Both fields may be null; callers must check before use.
 */
data class ChangePasswordConfirmationInfo(
    val docId: Long? = null,
    @field:FieldName("confirmData")
    val confirmationInfo: ConfirmationInfo? = null
)
