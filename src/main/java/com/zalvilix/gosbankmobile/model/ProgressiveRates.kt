/*
 * Plain holder of one rate for the day span from dayFrom to dayTo, with rate null when absent.
 */
package com.zalvilix.gosbankmobile.model

data class ProgressiveRates(
    var id: Int = 0,
    var progContrId: Int = 0,
    var dayFrom: Int = 0,
    var dayTo: Int = 0,
    var rate: Double? = null
)
