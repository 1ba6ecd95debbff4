/*
 * Describes a date range and a list of product strings for a request or response; both dates are
 * converted through IsoDateAdapter instead of Gson's default Date handling.
 */
package com.zalvilix.gosbankmobile.model.pfm

import com.google.gson.annotations.JsonAdapter
import com.zalvilix.gosbankmobile.api.gsonadapter.IsoDateAdapter
import java.util.Date

data class Model(
        @JsonAdapter(IsoDateAdapter::class)
        var beginDate: Date? = null,
        @JsonAdapter(IsoDateAdapter::class)
        var endDate: Date? = null,
        var products: List<String>? = null
)
