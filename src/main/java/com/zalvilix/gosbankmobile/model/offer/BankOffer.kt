/*
 * Holds one bank offer read with Gson; the keys cname, descr and fdescr map to readable property
 * names, while the other keys match directly.
 */
package com.zalvilix.gosbankmobile.model.offer

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BankOffer(
        @SerializedName("cname")
        var name: String? = null,
        var period: String? = null,
        @SerializedName("descr")
        var shortDescription: String? = null,
        @SerializedName("fdescr")
        var fullDescription: String? = null,
        var url: String? = null,
        var image: String? = null
) : Serializable
