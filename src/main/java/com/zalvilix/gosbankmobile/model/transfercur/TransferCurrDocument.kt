package com.zalvilix.gosbankmobile.model.transfercur

import com.zalvilix.gosbankmobile.model.Template
import unnamed.JsonField

data class TransferCurrDocument(
    @JsonField(value = "id")
    var id: String? = null,

    @JsonField(value = "accId")
    var accId: Long = 0,

    @JsonField(value = "corrDirection")
    var corrDirection: Int = 0,

    @JsonField(value = "isMultiCurr")
    var isIsMultiCurr: Boolean = false,

    @JsonField(value = "payAmount")
    var payAmount: Double = 0.0,

    @JsonField(value = "amount")
    var amount: Double = 0.0,

    @JsonField(value = "currCode")
    var currCode: String? = null,

    @JsonField(value = "currRate")
    var currRate: Double = 0.0,

    @JsonField(value = "isBankCurrRate")
    var isIsBankCurrRate: Boolean = false,

    @JsonField(value = "comissionType")
    var comissionType: String? = null,

    @JsonField(value = "chargesAccId")
    var chargesAccId: String? = null,

    @JsonField(value = "chargesConvAccId")
    var chargesConvAccId: String? = null,

    @JsonField(value = "corrIban")
    var corrIban: String? = null,

    @JsonField(value = "corrFullname")
    var corrFullname: String? = null,

    @JsonField(value = "corrCountryCode")
    var corrCountryCode: String? = null,

    @JsonField(value = "corrPlace")
    var corrPlace: String? = null,

    @JsonField(value = "corrAddress")
    var corrAddress: String? = null,

    @JsonField(value = "corrBankSwift")
    var corrBankSwift: String? = null,

    @JsonField(value = "corrBankName")
    var corrBankName: String? = null,

    @JsonField(value = "corrBankCountryCode")
    var corrBankCountryCode: String? = null,

    @JsonField(value = "corrBankPlace")
    var corrBankPlace: String? = null,

    @JsonField(value = "corrBankAddress")
    var corrBankAddress: String? = null,

    @JsonField(value = "intermediaryBankSwift")
    var intermediaryBankSwift: String? = null,

    @JsonField(value = "intermediaryBankName")
    var intermediaryBankName: String? = null,

    @JsonField(value = "intermediaryBankCountryCode")
    var intermediaryBankCountryCode: String? = null,

    @JsonField(value = "intermediaryBankPlace")
    var intermediaryBankPlace: String? = null,

    @JsonField(value = "intermediaryBankAddress")
    var intermediaryBankAddress: String? = null,

    @JsonField(value = "corrIbanIntermediary")
    var corrIbanIntermediary: String? = null,

    @JsonField(value = "corrAccNumber")
    var corrAccNumber: String? = null,

    @JsonField(value = "corrCardNumber")
    var corrCardNumber: String? = null,

    @JsonField(value = "corrInn")
    var corrInn: String? = null,

    @JsonField(value = "corrKpp")
    var corrKpp: String? = null,

    @JsonField(value = "corrBankBik")
    var corrBankBik: String? = null,

    @JsonField(value = "description")
    var description: String? = null,

    @JsonField(value = "agreeRules")
    var isAgreeRules: Boolean = false,

    @JsonField(value = "ignoreWarnings")
    var isIgnoreWarnings: Boolean = false,

    @JsonField(value = "template")
    var template: Template? = null
) {
    // Replaces any template already attached, so fields set on the earlier one are lost. Only the
    // name is filled in.
    fun addTemplate(name: String) {
        template = Template()
        // template is a mutable property, so Kotlin will not smart-cast it after the assignment.
        // The safe call is needed to compile.
        template?.name = name
    }
}
