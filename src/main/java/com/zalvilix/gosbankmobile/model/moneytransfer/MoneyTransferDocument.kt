package com.zalvilix.gosbankmobile.model.moneytransfer

import com.zalvilix.gosbankmobile.model.Template
import unnamed.JsonName

/**
 * Several properties carry a JsonName key unlike their own name: ownerId is tagged "countryId" and
 * countryId "countryCode". Renaming a property leaves its tagged key unchanged. Amount and
 * commission default to 0.0 and every other field to null, so the no-argument constructor is
 * valid.
 */
data class MoneyTransferDocument(
    var id: Long? = null,
    var amount: Double = 0.0,
    @field:JsonName("comissionAmount") var commission: Double = 0.0,
    @field:JsonName("accId") var accountId: Long? = null,
    @field:JsonName("accNumber") var accountNumber: String? = null,
    @field:JsonName("transferId") var systemId: Long? = null,
    @field:JsonName("countryId") var ownerId: Long? = null,
    @field:JsonName("countryCode") var countryId: Long? = null,
    var countryIsoCode: String? = null,
    @field:JsonName("regionCode") var regionId: Long? = null,
    @field:JsonName("pointCode") var pointId: Long? = null,
    var currCode: String? = null,
    @field:JsonName("transFirstname") var corrFirstName: String? = null,
    @field:JsonName("transSecondname") var corrSecondName: String? = null,
    @field:JsonName("transLastname") var corrLastName: String? = null,
    @field:JsonName("transPhone") var corrPhone: String? = null,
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
