/*
 * A named group of offers that Gson fills from the items and pname keys.
 */
package com.zalvilix.gosbankmobile.model.offer

import com.google.gson.annotations.SerializedName

data class BankOfferGroup(
        @SerializedName("items")
        var offers: List<BankOffer>? = null,
        @SerializedName("pname")
        var name: String? = null)
