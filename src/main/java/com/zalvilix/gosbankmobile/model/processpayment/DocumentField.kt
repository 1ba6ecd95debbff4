/*
 * Describes one input field of a payment document as read from JSON, with its layout, validation
 * text, display settings and optional list of choices. The JSON keys "strip" and "additional" are
 * mapped to the isStrip and isAdditional properties. The choices are kept in a private array that
 * callers read as a list, and the nested deserializer can fill that array from either JSON shape.
 * The name and dirType checks compare against the companion constants.
 */
package com.zalvilix.gosbankmobile.model.processpayment

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Type

data class DocumentField(
    var order: Int = 0,
    var length: Int = 0,
    val groupId: Int = 0,
    @SerializedName("strip")
    var isStrip: Boolean? = null,
    @SerializedName("additional")
    var isAdditional: Boolean = false,
    var caption: String? = null,
    var description: String? = null,
    var name: String? = null,
    var hint: String? = null,
    var placeholder: String? = null,
    var regexp: String? = null,
    var errorMessage: String? = null,
    var mask: String? = null,
    var definitions: String? = null,
    val dirType: String? = null,
    var displayType: DisplayType? = null,
    var type: DocumentFieldType? = null,
    private val listValues: Array<DocumentListValue> = emptyArray()
) : Serializable {
    // Accepts either a JSON array of values or a single value object
    class DocumentListValueDeserializer : JsonDeserializer<Array<DocumentListValue>> {
        /**
         * An array is turned into one element per item, and any other element becomes a one-item
         * array, so callers always get an array.
         */
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): Array<DocumentListValue> {
            return if (json is JsonArray) {
                // A fresh Gson instance with default settings parses the array items, so adapters
                // registered on the calling Gson are not used for them.
                Gson().fromJson(json, Array<DocumentListValue>::class.java)
            } else {
                // The single-object path goes through the calling context, so that Gson's
                // registered adapters do apply here.
                val child = context.deserialize<DocumentListValue>(json, DocumentListValue::class.java)
                arrayOf(child)
            }
        }
    }

    /**
     * The constant is on the left, so a null dirType gives false instead of throwing.
     */
    val isMobile: Boolean
        get() = DIR_TYPE_MOBILE == dirType

    /**
     * Each name check compares a constant with the nullable name, so a field with no name matches
     * none of them.
     */
    fun isAccount(): Boolean = NAME_ACC_ID == name

    fun isCommission(): Boolean = NAME_COMISSION_AMOUNT == name

    fun isAmount(): Boolean = NAME_AMOUNT == name

    fun isAmountAll(): Boolean = NAME_AMOUNT_ALL == name

    fun isPayAmount(): Boolean = NAME_PAY_AMOUNT == name

    /**
     * The spread passes a copy of the array to listOf, and the result is a read-only list.
     */
    fun getListValues(): List<DocumentListValue> = listOf(*listValues)

    companion object {
        const val DIR_TYPE_CARD_NUMBER_SCAN = "cardNumberScan"
        const val DIR_TYPE_MOBILE = "mobile"
        const val NAME_ACC_ID = "ACC_ID"
        const val NAME_COMISSION_AMOUNT = "COMISSION_AMOUNT"
        const val NAME_AMOUNT = "AMOUNT"
        const val NAME_AMOUNT_ALL = "AMOUNT_ALL"
        const val NAME_PAY_AMOUNT = "PAY_AMOUNT"
    }
}
