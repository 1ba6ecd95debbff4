package com.zalvilix.gosbankmobile.model.selftransfer

import com.google.gson.annotations.SerializedName
import com.zalvilix.gosbankmobile.model.Template

/**
 * Amounts are carried as strings except creditAmountRepayment, which is a Double; every field may
 * be null.
 */
data class DocumentModel(
    /**
     * Id of account of the sender
     */
    var accId: String? = null,
    /**
     * Amount to send
     */
    var amount: String? = null,
    var payAmount: String? = null,
    /**
     * Id of account of the receiver
     */
    var corrAccId: String? = null,
    /**
     * Document module
     */
    var docModule: String? = null,
    /**
     * Document type
     */
    var docType: String? = null,
    var agreeRules: Boolean? = null,
    /**
     * Template of document
     */
    var template: Template? = null,
    /**
     * Currency of document transaction
     */
    var currCode: String? = null,
    /**
     * Document id
     */
    var id: String? = null,
    var exchangeAmount: String? = null,
    /**
     * Repayment amount of loan account
     */
    var creditAmountRepayment: Double? = null,
    /**
     * Document date
     */
    @SerializedName("docDate") var docDate: String? = null
) {
    // Module and type are always fixed, whatever was passed in
    init {
        docModule = "ibankfl"
        docType = "doc_pay_selffree"
    }

    /**
     * Replaces any existing template with a new one that holds only the given name; other Template
     * fields keep their defaults.
     */
    fun addTemplate(name: String){
        this.template=Template()
        this.template?.name=name
    }
}
