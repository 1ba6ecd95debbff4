/*
 * Holds a payment process step: action names, result and document; the groups, fields, controls
 * and messages lists have transient backing fields, which field-based serializers skip.
 */
package com.zalvilix.gosbankmobile.model.processpayment

data class PaymentDocument(
        var nextAction: String? = null,
        var previousAction: String? = null,
        var result: Result? = null,
        var document: Document = Document(),
        @Transient val groups: List<Group> = ArrayList(),
        @Transient var fields: List<DocumentField> = ArrayList(),
        @Transient var controls: List<Control<*>> = ArrayList(),
        @Transient var messages: List<Message> = ArrayList()
)
