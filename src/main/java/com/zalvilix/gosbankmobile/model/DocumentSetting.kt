/*
 * Wraps one named setting whose raw string value is read back as text, a split array or a boolean.
 * Gson maps the JSON key "value" to stringValue, and Serializable lets the object be passed whole.
 * The companion constants are setting names, some written as slash-separated paths.
 */
package com.zalvilix.gosbankmobile.model

import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class DocumentSetting(
        @SerializedName("name")   var name: String? = null,
        @SerializedName("value")  var stringValue: String? = null
) : Serializable {

    /**
     * Splits the raw value on the delimiter, so "1,2" with "," gives ["1","2"]. A null value makes
     * the !! throw, which is caught and returns an empty array.
     */
    fun getStringArrayValue(delimiter: String): Array<String> {
        return try {
            stringValue!!.split(delimiter).toTypedArray()
        } catch (e: Exception) {
            arrayOf()
        }
    }

    /**
     * True only for "1" or any casing of "true". A null value becomes the text "null" and so reads
     * as false.
     */
    fun getBooleanValue() = "1" == stringValue || "true" == (stringValue.toString().toLowerCase())

    /**
     * Gives the same result as getBooleanValue under a second name.
     */
    fun isValue() = getBooleanValue()

    /**
     * The array and boolean readers derive from this string on each call.
     */
    fun setValue(value: String) {
        stringValue = value
    }

    companion object {
        const val SWITCH_CARD = "ACCOUNT/CARD_SWITCH"
        const val SWITCH_DEPOSIT = "ACCOUNT/DEPOSIT_SWITCH"
        const val SWITCH_ACCOUNT = "ACCOUNT/ACCOUNT_SWITCH"
        const val OTHER_BANK_DEPOSITS = "OTHER_BANK/OTHER_BANK_DEPOSITS"
        const val OTHER_BANK_CARDS = "OTHER_BANK/OTHER_BANK_CARDS"
        const val OTHER_BANK_ACCOUNTS = "OTHER_BANK/OTHER_BANK_ACCOUNTS"
        const val DESCRIPTION_BY_CONTO_DESCRIPTION = "DESCRIPTION_BY_CONTO/DESCRIPTION"
        const val DESCRIPTION_BY_CONTO_CONTO = "DESCRIPTION_BY_CONTO/CONTO"
        const val CONTO_UIN = "SETTING_CONTO/CONTO_UIN"
        const val WITH_MULTI_CURR = "WITH_MULTI_CURR"
        const val SEND_COMMISSION = "SEND_COMMISSION"
        const val DEFAULT_NDS_TYPE_ID = "DEFAULT_NDS_TYPE_ID"
        const val URGENT_COMMISSION = "URGENT_COMMISSION"
        const val RESERVE = "RESERVE"
        const val REASON = "REASON"
        const val SECRET_WORD = "SECRET_WORD"
        const val URGENT = "URGENT"
        const val USE_SHORT_FIRST_NAME = "USE_SHORT_FIRST_NAME"
        const val AGREE_RULES ="AGREE_RULES/ENABLED"
        const val CARD_SIGN = "CARD_SIGN"
        const val CARD_SIGN_READ_ONLY = "CARD_SIGN_READ_ONLY"
    }
}
