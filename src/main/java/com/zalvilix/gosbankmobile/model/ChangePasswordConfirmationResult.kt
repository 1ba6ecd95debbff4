/*
 * Gson-mapped response that pairs a password-change success flag, read from JSON key changeResult,
 * with an optional confirmation result.
 */
package com.zalvilix.gosbankmobile.model

import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationResult
import com.google.gson.annotations.SerializedName

data class ChangePasswordConfirmationResult(
    @SerializedName("changeResult")
    var isChangeResult: Boolean = false,

    @SerializedName("confirmResult")
    var confirmationResult: ConfirmationResult? = null)
