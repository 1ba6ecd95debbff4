/*
 * Describes one transfer pickup or payout point, located by country ISO code and region code, with
 * its address, working hours and contact details.
 */
package com.zalvilix.gosbankmobile.model.moneytransfer

/**
 * All text fields are nullable and default to null, which lets Gson leave absent keys empty.
 */
data class TransferPoint(var code: Long = 0,
                         var countryIsoCode: String? = null,
                         var regionCode: String? = null,
                         var caption: String? = null,
                         var description: String? = null,
                         var address: String? = null,
                         var workTime: String? = null,
                         var contact: String? = null,
                         var contactPhone: String? = null,
                         var contactFax: String? = null,
                         var contactEmail: String? = null)
