/*
 * Holds one document record read from JSON, with every field nullable and defaulting to null, so a
 * record can be built with no arguments. The two dates are read differently: docDate goes through
 * LastDocumentDateAdapter and date through LastDocumentDateTimeAdapter.
 */
package com.zalvilix.gosbankmobile.model

import com.zalvilix.gosbankmobile.api.gsonadapter.LastDocumentDateAdapter
import com.zalvilix.gosbankmobile.api.gsonadapter.LastDocumentDateTimeAdapter
import com.google.gson.annotations.JsonAdapter
import java.io.Serializable
import java.util.Date

/**
 * Serializable lets instances go through Java serialization, and each field type here (String,
 * Double, Int, Date) is itself serializable; docModule, docType, corrDirection and systemStatus
 * stay mutable.
 */
data class LastDocument(
    var docModule: String? = null,
    var docType: String? = null,
    val id: String? = null,
    val status: String? = null,
    val name: String? = null,
    val description: String? = null,
    val amount: Double? = null,
    val payAmount: Double? = null,
    val currency: String? = null,
    val docNumber: String? = null,
    val accNumber: String? = null,
    val declineInfo: String? = null,
    val inn: String? = null,
    val accCurr: String? = null,
    val bankBik: String? = null,
    val kpp: String? = null,
    val bankName: String? = null,
    val bankPlace: String? = null,
    val fullName: String? = null,
    val cardNumber: String? = null,

    val bankCorrAccount: String? = null,
    val docInfo: String? = null,
    val additionalInfo: String? = null,

    var corrDirection: Int?=null,

    @JsonAdapter(LastDocumentDateAdapter::class)
    val docDate: Date? = null,
    @JsonAdapter(LastDocumentDateTimeAdapter::class)
    val date: Date? = null,

    var systemStatus: String? = null


) : Serializable
