/*
 * Holds the fields of a ruble transfer document as a mutable Serializable record, with every
 * property defaulted so an empty instance can be built and filled in field by field. Gson reads
 * and writes the two boolean flags under the JSON keys "agreeRules" and "paymentPatent", and the
 * other properties under their own names.
 */
package com.zalvilix.gosbankmobile.model.transferrur

import com.zalvilix.gosbankmobile.model.Template
import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * Being a data class, equality, hashCode and copy cover every property listed here, template
 * included.
 */
data class DocumentModel(
		@SerializedName("agreeRules")
		var isAgreeRules: Boolean = false,

		var accId: String? = null,
		var amount: String? = null,
		var description: String? = null,
		var corrFirstname: String? = null,
		var corrSecondname: String? = null,
		var corrLastname: String? = null,
		var corrFullname: String? = null,
        var ndsTypeId: String? = null,
		var documentId: String? = null,
		var corrKpp: String? = null,
		var corrInn: String? = null,
		var corrAccNumber: String? = null,
		var corrCardNumber: String? = null,
		var corrPhone: String? = null,
		var corrBankBik: String? = null,
		var corrBranchId: Long? = null,
		var docType: String? = null,
		var corrDirection: String? = null,
		var corrType: String? = null,
		var uin: String? = null,
		var inn: String? = null,
		var cis: String? = null,
		var stat: String? = null,
		var kbk: String? = null,
		var okato: String? = null,
		var ground: String? = null,
		var tax1: String? = null,
		var tax2: String? = null,
		var tax3: String? = null,
		var taxdocnum: String? = null,
		var taxdocdate: String? = null,
		var taxtype: String? = null,
		var gisGmpDoccode: String? = null,
		var gisGmpDocnum: String? = null,

		@SerializedName("paymentPatent")
		var isPaymentPatent: Boolean = false,

		var id: String? = null,

		var template: Template? = null) : Serializable {

	fun addTemplate(name: String) {
        // Replaces any template already attached rather than renaming it.
        this.template = Template()
        // The ?. is needed because Kotlin cannot smart-cast a mutable property, even one assigned
        // on the line above.
        this.template?.name = name
    }
}
