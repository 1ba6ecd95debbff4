/*
 * Holds a rate between a base currency and another currency, tagged with a RateType. Both classes
 * implement Serializable, so the whole object can be serialized.
 */
package com.zalvilix.gosbankmobile.model

import java.io.Serializable

data class CurrencyRate(
        var currRate: Double = 0.0,
        var currScale: Double = 0.0,
        var baseCode: String? = null,
        var baseIso: String? = null,
        var baseName: String? = null,
        var currCode: String? = null,
        var currIso: String? = null,
        var currName: String? = null,
        var rateType: RateType? = null
) : Serializable {

    data class RateType(
            var code: String? = null,
            var name: String? = null
    ) : Serializable

    /**
     * String codes for rate kinds, declared const so they are compile-time values.
     */
    companion object {
        const val TYPE_PUT = "put"
        const val TYPE_GET = "get"
        const val TYPE_CBRF = "cbrf"
    }
}
