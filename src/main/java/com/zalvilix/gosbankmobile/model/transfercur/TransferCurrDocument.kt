/*
 * Holds the data of a currency transfer as a Gson-mapped document: the debited account and
 * amounts, the conversion rate and commission settings, the correspondent and their bank, an
 * optional intermediary bank, domestic identifiers, confirmation flags and an optional template.
 * Every property is a mutable var with a default, so Gson fills only the keys present in the JSON
 * and the rest keep their defaults. The one method, addTemplate, attaches a named template before
 * the document is sent.
 */
package com.zalvilix.gosbankmobile.model.transfercur

import com.zalvilix.gosbankmobile.model.Template
import com.google.gson.annotations.SerializedName

data class TransferCurrDocument(
    @SerializedName(value = "id")
    var id: String? = null,

    @SerializedName(value = "accId")
    var accId: Long = 0,

    @SerializedName(value = "corrDirection")
    var corrDirection: Int = 0,

    @SerializedName(value = "isMultiCurr")
    var isIsMultiCurr: Boolean = false,

    @SerializedName(value = "payAmount")
    var payAmount: Double = 0.0,

    @SerializedName(value = "amount")
    var amount: Double = 0.0,

    @SerializedName(value = "currCode")
    var currCode: String? = null,

    @SerializedName(value = "currRate")
    var currRate: Double = 0.0,

    @SerializedName(value = "isBankCurrRate")
    var isIsBankCurrRate: Boolean = false,

    @SerializedName(value = "comissionType")
    var comissionType: String? = null,

    @SerializedName(value = "chargesAccId")
    var chargesAccId: String? = null,

    @SerializedName(value = "chargesConvAccId")
    var chargesConvAccId: String? = null,

    @SerializedName(value = "corrIban")
    var corrIban: String? = null,

    @SerializedName(value = "corrFullname")
    var corrFullname: String? = null,

    @SerializedName(value = "corrCountryCode")
    var corrCountryCode: String? = null,

    @SerializedName(value = "corrPlace")
    var corrPlace: String? = null,

    @SerializedName(value = "corrAddress")
    var corrAddress: String? = null,

    @SerializedName(value = "corrBankSwift")
    var corrBankSwift: String? = null,

    @SerializedName(value = "corrBankName")
    var corrBankName: String? = null,

    @SerializedName(value = "corrBankCountryCode")
    var corrBankCountryCode: String? = null,

    @SerializedName(value = "corrBankPlace")
    var corrBankPlace: String? = null,

    @SerializedName(value = "corrBankAddress")
    var corrBankAddress: String? = null,

    @SerializedName(value = "intermediaryBankSwift")
    var intermediaryBankSwift: String? = null,

    @SerializedName(value = "intermediaryBankName")
    var intermediaryBankName: String? = null,

    @SerializedName(value = "intermediaryBankCountryCode")
    var intermediaryBankCountryCode: String? = null,

    @SerializedName(value = "intermediaryBankPlace")
    var intermediaryBankPlace: String? = null,

    @SerializedName(value = "intermediaryBankAddress")
    var intermediaryBankAddress: String? = null,

    @SerializedName(value = "corrIbanIntermediary")
    var corrIbanIntermediary: String? = null,

    @SerializedName(value = "corrAccNumber")
    var corrAccNumber: String? = null,

    @SerializedName(value = "corrCardNumber")
    var corrCardNumber: String? = null,

    @SerializedName(value = "corrInn")
    var corrInn: String? = null,

    @SerializedName(value = "corrKpp")
    var corrKpp: String? = null,

    @SerializedName(value = "corrBankBik")
    var corrBankBik: String? = null,

    @SerializedName(value = "description")
    var description: String? = null,

    @SerializedName(value = "agreeRules")
    var isAgreeRules: Boolean = false,

    @SerializedName(value = "ignoreWarnings")
    var isIgnoreWarnings: Boolean = false,

    @SerializedName(value = "template")
    var template: Template? = null
) {
    // Replaces any template already attached with a new one, so name is the only value this method
    // sets on it.
    fun addTemplate(name: String) {
        template = Template()
        // The safe call is needed because template is a mutable nullable var, which Kotlin will
        // not smart-cast after the assignment above.
        template?.name = name
    }
}
