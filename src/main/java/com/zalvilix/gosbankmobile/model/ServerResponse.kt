/*
 * Gson maps a server reply into this holder; the three flags read JSON names without the is
 * prefix, and every field keeps its default when missing.
 */
package com.zalvilix.gosbankmobile.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

data class ServerResponse (
    @SerializedName("pinExpired")
    var isPinExpired: Boolean = false,
    @SerializedName("passwordExpired")
    var isPasswordExpired: Boolean = false,
    @SerializedName("needValidKey")
    var isNeedValidKey: Boolean = false,
    var unblockTime: String? = null,
    var result: ServerResponseResult? = null,
    var text: String? = null,
    var leftAttempts: Int? = null
) {
    fun isTemporaryBlocked(): Boolean {
        // Only a non-empty unblockTime counts as a temporary block, so both null and "" give
        // false.
        return !TextUtils.isEmpty(unblockTime)
    }
}
