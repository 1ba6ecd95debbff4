/*
 * Describes one document template: Gson maps its name and description, and boolean properties
 * classify it by its docType string. Each property compares docType with one or more fixed codes,
 * so a null or unrecognised docType makes every one of them false. sortTemplatesByOrderId uses the
 * shared OrderIdComparator to order a list by descending orderId.
 */
package com.zalvilix.gosbankmobile.model

import java.io.Serializable
import java.util.Collections

import com.google.gson.annotations.SerializedName

data class TemplateDocument(@SerializedName("name") var templateName: String? = null,
                            @SerializedName("description") var templateDescription: String? = null,
                            var templateImageUrl: String? = null,
                            var isSelected: Boolean = false, var docModule: String? = null,
                            var docType: String? = null, var orderId: Int = 0) : ContentItem(), Serializable {

    /**
     * Only two codes count as self transfers here, and doc_pay_selfbank falls under isTransfer
     * instead.
     */
    val isSelfTransfer: Boolean
        get() = docType != null && (docType == "doc_pay_selffree" || docType == "doc_pay_selfclient")

    val isMoneyTransfer: Boolean
        get() = docType != null && docType == "doc_transfer"

    val isTransferByPhone: Boolean
        get() = docType != null && docType == "transfer_by_phone"

    val isCreditPayment: Boolean
        get() = docType != null && docType == "doc_pay_credit"

    val isBudgetaryPayment: Boolean
        get() = docType != null && docType == "doc_pay_budgetary"

    val isService: Boolean
        get() = docType != null && docType == "doc_service"

    val isTransfer: Boolean
        get() = docType != null && (docType == "doc_pay_transfer_rur" || docType == "doc_pay_selfbank")

    val isTransferAnotherBank: Boolean
        get() = docType != null && docType == "doc_pay_transfer_rur_other"

    val isCurrencyTransfer: Boolean
        get() = docType != null && docType == "doc_pay_transfer_curr"

    fun sortTemplatesByOrderId(templateDocuments: ArrayList<TemplateDocument>): ArrayList<TemplateDocument> {
        // Reversing OrderIdComparator puts the highest orderId first, e.g. 3, 7, 5 become 7, 5, 3.
        // The sort is stable, so equal orderIds keep their input order, and the caller's list is
        // reordered and returned rather than copied.
        Collections.sort(templateDocuments, Collections.reverseOrder(OrderIdComparator))
        return templateDocuments
    }
}
