/*
 * Describes one statement transaction as parsed from JSON, with docDate read through a custom date
 * adapter and position taken from the "pos" key.
 */
package com.zalvilix.gosbankmobile.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.zalvilix.gosbankmobile.api.gsonadapter.IsoUniversalDateTimeAdapter
import java.io.Serializable
import java.util.Date

data class ProductStatementTransaction(
        var amount: Double = 0.0,
        var charType: String? = null,
        var docNumber: String? = null,
        var counterpartAccountNumber: String? = null,
        var counterpartName: String? = null,
        var details: String? = null,
        var currency: String? = null,
        val status: String? = null,
        val color: String? = null,
        @JsonAdapter(IsoUniversalDateTimeAdapter::class)
        var docDate: Date? = null,
        @SerializedName("pos") val position: Position? = null
) : Serializable {

    /**
     * Builds the text with a string template, so a missing position or missing name gives the
     * literal text "null", never an empty string.
     */
    fun getPositionName() : String {
        return "${position?.name}"
    }

    data class Position(val name: String? = null) : Serializable
}
