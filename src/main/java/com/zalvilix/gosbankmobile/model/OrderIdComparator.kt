package com.zalvilix.gosbankmobile.model

internal object OrderIdComparator : Comparator<TemplateDocument> {

    fun compareByOrderId(app1: TemplateDocument, app2: TemplateDocument): Int {
        // A negative result when app1's orderId is smaller; e.g. orderIds 3 and 7 give -4.
        return app1.orderId - app2.orderId
    }

    override fun compare(app1: TemplateDocument, app2: TemplateDocument): Int {
        return compareByOrderId(app1, app2)
    }
}
