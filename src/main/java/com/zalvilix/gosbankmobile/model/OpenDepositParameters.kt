/*
 * Holds parameters parsed by Gson: three booleans filled from percentOn JSON keys, three Products
 * values and two DocumentSetting lists. accIdProducts and both lists may stay null, while the
 * other two Products default to new instances.
 */
package com.zalvilix.gosbankmobile.model

import com.google.gson.annotations.SerializedName

data class OpenDepositParameters constructor(
        var id: Int = 0,
        var endSelf: Int = 0,
        @field:SerializedName("percentOnDeposit") var isPercentOnDeposit: Boolean = false,
        @field:SerializedName("percentOnAcc") var isPercentOnAcc: Boolean = false,
        @field:SerializedName("percentOnCard") var isPercentOnCard: Boolean = false,
        var accIdProducts: Products? = null,
        var percentAccIdProducts: Products = Products(),
        var endAccIdProducts: Products = Products(),
        val docSettings: List<DocumentSetting>? = null,
        val selectDepositDocSettings: List<DocumentSetting>? = null
) {
    /**
     * Action codes 0 to 2 as compile-time constants; the class itself never reads them.
     */
    companion object {
        const val ACTION_MOVE = 0
        const val ACTION_MOVE_PROLONGATION = 1
        const val ACTION_PROLONGATION = 2
    }
}
