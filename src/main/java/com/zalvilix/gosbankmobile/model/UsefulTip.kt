package com.zalvilix.gosbankmobile.model

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * A tip shown over a payment form until the user hides it.
 */
data class UsefulTip(
    var id: Long? = null,
    var title: String? = null,
    var description: String? = null
) : java.io.Serializable {
    /**
     * The tip may come bare or wrapped as {"usefulTip": {...}}; an empty answer means no tip.
     */
    class UsefulTipDeserializer : JsonDeserializer<UsefulTip> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): UsefulTip? {
            if (!json.isJsonObject) return null
            val obj = json.asJsonObject
            val tip = if (obj.has("usefulTip")) obj.get("usefulTip") else obj
            return if (tip.isJsonObject && tip.asJsonObject.size() > 0) Gson().fromJson(tip, UsefulTip::class.java) else null
        }
    }
}
