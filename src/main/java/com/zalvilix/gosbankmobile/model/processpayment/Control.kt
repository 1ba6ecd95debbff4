/*
 * Gson-mapped control settings that sort ascending by order; the JSON key disableVerification
 * fills isDisableVerification.
 */
package com.zalvilix.gosbankmobile.model.processpayment

import com.google.gson.annotations.SerializedName

data class Control<T : Comparable<T>>(
    var order: Int = 0,
    var groupId: Int = 0,
    @field:SerializedName("disableVerification")
    var isDisableVerification: Boolean = false,
    var label: String? = null,
    var hint: String? = null,
    var action: String? = null
) : Comparable<Control<T>> {
    override fun compareTo(other: Control<T>): Int {
        // Example: order 1 against order 3 gives -2, so the first control sorts earlier.
        return order - other.order
    }
}
