package com.zalvilix.gosbankmobile.model

import java.io.Serializable

/**
 * A saved beneficiary of a currency transfer: the payee, the payee's bank and the intermediary
 * bank. docModule, docType and id identify the saved entry and are cleared for a new one.
 */
data class BeneficiaryDicElement(
    var iban: String? = null,
    var fullname: String? = null,
    var countryCode: String? = null,
    var place: String? = null,
    var address: String? = null,
    var bankName: String? = null,
    var bankSwift: String? = null,
    var bankCountryCode: String? = null,
    var bankPlace: String? = null,
    var bankAddress: String? = null,
    var ibanIntermediary: String? = null,
    var intermediaryBankName: String? = null,
    var intermediaryBankSwift: String? = null,
    var intermediaryBankCountryCode: String? = null,
    var intermediaryBankPlace: String? = null,
    var intermediaryBankAddress: String? = null,
    var description: String? = null,
    var docModule: String? = null,
    var docType: String? = null,
    var id: String? = null
) : Serializable
