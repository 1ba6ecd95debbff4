/*
 * Describes a region inside a country, which is linked by countryIsoCode.
 */
package com.zalvilix.gosbankmobile.model.moneytransfer

/**
 * The code defaults to zero when it is absent.
 */
data class TransferRegion(var code: Long = 0,
                          var countryIsoCode: String? = null,
                          var caption: String? = null,
                          var description: String? = null)
