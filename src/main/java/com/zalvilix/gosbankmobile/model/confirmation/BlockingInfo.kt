/*
 * Pairs a target string with a timeout Date, which Gson converts through IsoDateTimeAdapter.
 */
package com.zalvilix.gosbankmobile.model.confirmation

import com.zalvilix.gosbankmobile.api.gsonadapter.IsoDateTimeAdapter
import com.google.gson.annotations.JsonAdapter
import java.util.Date

data class BlockingInfo(
        var target: String? = null,
        @JsonAdapter(IsoDateTimeAdapter::class)
        var timeout: Date? = null
)
