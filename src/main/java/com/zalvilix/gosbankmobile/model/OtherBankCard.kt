/*
 * Gson-mapped card record; expireDate parses through IsoDateAdapter, and the JSON key "owner"
 * fills isOwner.
 */
package com.zalvilix.gosbankmobile.model

import com.zalvilix.gosbankmobile.api.gsonadapter.IsoDateAdapter
import java.util.Date
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so fields absent from the JSON stay null or false.
 */
data class OtherBankCard(
    var embossedName: String? = null,
    @JsonAdapter(IsoDateAdapter::class)
    var expireDate: Date? = null,
    var id: String? = null,
    var mask: String? = null,
    var name: String? = null,
    @SerializedName("owner")
    var isOwner: Boolean = false,
    var pan: String? = null)
