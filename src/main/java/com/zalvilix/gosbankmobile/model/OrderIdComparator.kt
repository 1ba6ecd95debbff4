package com.zalvilix.gosbankmobile.model

internal object OrderIdComparator : Comparator<TemplateDocument> {

    fun compareByOrderId(first: TemplateDocument, second: TemplateDocument): Int {
        // A negative result when first's orderId is smaller; e.g. orderIds 3 and 7 give -4.
        return first.orderId - second.orderId
    }

    override fun compare(first: TemplateDocument, second: TemplateDocument): Int {
        return compareByOrderId(first, second)
    }
}
