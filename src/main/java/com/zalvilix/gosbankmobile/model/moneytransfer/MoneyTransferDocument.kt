/*
 * Holds one money transfer's data as a Gson-mapped object with mutable properties that can be
 * filled in step by step: amount and commission, source account, transfer system, destination
 * country, region and point, currency, recipient name, phone, address and identity document
 * details, a description and an optional Template.
 */
package com.zalvilix.gosbankmobile.model.moneytransfer

import com.zalvilix.gosbankmobile.model.Template
import com.google.gson.annotations.SerializedName

data class MoneyTransferDocument(
    var id: Long? = null,
    var amount: Double = 0.0,
    @field:SerializedName("comissionAmount") var commission: Double = 0.0,
    @field:SerializedName("accId") var accountId: Long? = null,
    @field:SerializedName("accNumber") var accountNumber: String? = null,
    @field:SerializedName("transferId") var systemId: Long? = null,
    @field:SerializedName("countryId") var ownerId: Long? = null,
    @field:SerializedName("countryCode") var countryId: Long? = null,
    var countryIsoCode: String? = null,
    @field:SerializedName("regionCode") var regionId: Long? = null,
    @field:SerializedName("pointCode") var pointId: Long? = null,
    var currCode: String? = null,
    @field:SerializedName("transFirstname") var corrFirstName: String? = null,
    @field:SerializedName("transSecondname") var corrSecondName: String? = null,
    @field:SerializedName("transLastname") var corrLastName: String? = null,
    @field:SerializedName("transPhone") var corrPhone: String? = null,
    var corrAddress: String? = null,
    var corrCity: String? = null,
    var corrResidence: String? = null,
    var corrDocumentName: String? = null,
    var corrDocumentSerial: String? = null,
    var corrDocumentNumber: String? = null,
    var corrDocumentDate: String? = null,
    var corrDocumentOrganization: String? = null,
    var corrDocumentPlace: String? = null,
    var description: String? = null,
    var template: Template? = null
)
