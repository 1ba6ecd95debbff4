/*
 * Gson fills this reply with service-mode state and two private comma-separated strings of
 * deprecated versions, which are exposed only as lists split on each read.
 */
package com.zalvilix.gosbankmobile.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.util.Arrays

data class SystemInfoResponse (
    @SerializedName("serviceMode")
    val isServiceMode: Boolean = false,
    val serviceMobileText: String? = null,
    private val deprecatedVersionMobileAndroid: String? = null,
    private val deprecatedVersionCEOAndroid: String? = null
) {

    val deprecatedCeoVersions: List<String>
        get() = if (TextUtils.isEmpty(deprecatedVersionCEOAndroid)) {
            ArrayList()
        } else Arrays.asList(*deprecatedVersionCEOAndroid!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())

    val deprecatedVersions: List<String>
        get() = if (TextUtils.isEmpty(deprecatedVersionMobileAndroid)) {
            ArrayList()
        } else Arrays.asList(*deprecatedVersionMobileAndroid!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())

}
