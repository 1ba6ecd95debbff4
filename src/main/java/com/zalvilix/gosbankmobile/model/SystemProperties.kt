/*
 * Maps one Gson-serialized system setting and reports self-blocking as allowed only when its value
 * is "1".
 */
package com.zalvilix.gosbankmobile.model

import com.google.gson.annotations.SerializedName

data class SystemProperties(@SerializedName("ALLOW_SELFBLOCK_FORUSER") private val allowSelfblocking: String? = null) {

    val isAllowSelfblocking: Boolean
        get() = "1" == allowSelfblocking
}
