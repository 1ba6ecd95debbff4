/*
 * Holds one destination country for money transfers, and every field except code and ownerId may
 * be null.
 */
package com.zalvilix.gosbankmobile.model.moneytransfer

import com.google.gson.annotations.SerializedName

/**
 * Gson fills countryIsoCode from the JSON key isoCode through the SerializedName annotation on the
 * backing field.
 */
data class TransferCountry(var code: Long = 0,
                           var ownerId: Long = 0,
                           @field:SerializedName("isoCode") var countryIsoCode: String? = null,
                           var caption: String? = null,
                           var description: String? = null)
