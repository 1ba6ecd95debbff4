/*
 * Describes an offer entry that sorts by its orderNum.
 */
package com.zalvilix.gosbankmobile.model

import java.io.Serializable

/**
 * T appears only in the Comparable bound, so an offer compares only with offers of the same T.
 */
data class CreditOffer<T : Comparable<T>>(
    var id: Long = 0,

    var code: String? = null,

    var caption: String? = null,

    var description: String? = null,

    var orderNum: Int = 0,

    var status: String? = null,

    var parentId: Int = 0
) : Serializable, Comparable<CreditOffer<T>> {

    override fun compareTo(other: CreditOffer<T>): Int {
        // Subtraction gives ascending order: orderNum 2 against 5 yields -3, so the first sorts
        // earlier.
        return orderNum - other.orderNum
    }
}
