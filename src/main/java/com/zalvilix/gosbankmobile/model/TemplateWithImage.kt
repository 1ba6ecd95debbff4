/*
 * Serializable template record holding an image, an order number kept as text, and a status with
 * its caption. Boolean properties classify it by its docType string, and each is false when
 * docType is null or matches none of its codes.
 */
package com.zalvilix.gosbankmobile.model

import java.io.Serializable

data class TemplateWithImage(var docModule: String? = null, var docType: String? = null,
                             var id: String? = null,
                             var image: String? = null,
                             var name: String? = null, var orderNum: String? = null,
                             var status: String? = null, var statusCaption: String? = null,
                             var description: String? = null) : Serializable {
    val isTransferByPhone: Boolean
        get() = docType != null && docType == "transfer_by_phone"

    val isCreditPayment: Boolean
        get() = docType != null && docType == "doc_pay_credit"

    val isService: Boolean
        get() = docType != null && docType == "doc_service"

    val isMoneyTransfer: Boolean
        get() = docType != null && docType == "doc_transfer"

    val isTransfer: Boolean
        get() = docType != null && docType == "doc_pay_transfer_rur"

    /**
     * Unlike TemplateDocument, this class counts doc_pay_selfbank as a self transfer, and its
     * isTransfer matches only doc_pay_transfer_rur.
     */
    val isSelfTransfer: Boolean
        get() = docType != null && (docType == "doc_pay_selffree" || docType == "doc_pay_selfclient" || docType == "doc_pay_selfbank")

    val isSelvConversionTransfer: Boolean
        get() = docType != null && docType == "doc_pay_selfconv"

}
