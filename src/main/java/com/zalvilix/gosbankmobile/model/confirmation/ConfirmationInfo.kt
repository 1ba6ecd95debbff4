/*
 * Holds the details of a confirmation step, with attempt counts kept as strings and an optional
 * list of Token id and serial pairs. Both classes are Serializable, and Gson fills tokenMessage
 * from the JSON key chooseTokenText.
 */
package com.zalvilix.gosbankmobile.model.confirmation

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ConfirmationInfo(
        var attempts: String? = null,
        var leftAttempts: String? = null,
        var text: String? = null,
        var type: ConfirmationType? = null,
        var sysuser: String? = null,
        var userPasswdHashAlg: String? = null,
        var userPasswdSalt: String? = null,
        @SerializedName("chooseTokenText")
        var tokenMessage: String? = null,
        var tokens: List<Token>? = null
) : Serializable {
    data class Token(
            val id: Long? = null,
            val serial: String? = null
    ) : Serializable

}
