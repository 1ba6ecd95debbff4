package com.zalvilix.gosbankmobile.model

import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationResult
import unnamed.JsonField

/**
 * Defaults mean a payload missing these keys yields false and null.
 */
data class ChangePasswordConfirmationResult(
    @JsonField("changeResult")
    var isChangeResult: Boolean = false,

    @JsonField("confirmResult")
    var confirmationResult: ConfirmationResult? = null)
