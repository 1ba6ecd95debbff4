/*
 * Mutable, serializable account record, ordered by id. Gson reads the JSON key bankingInformation
 * into bankInformation. currencyCode takes the characters at indexes 5 to 7 of number, so
 * "4081781099" gives "810", and a number shorter than eight characters makes that getter throw.
 * The localized status getter capitalizes its value, and toString builds its text once into
 * stringCache.
 */
package com.zalvilix.gosbankmobile.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * Representation of an account.
 */
open class ContentItem : Serializable, Comparable<ContentItem> {

    var info: String? = null

    //the account number
    var number: String? = null

    //balance
    var balance: Double = 0.0

    //the currency of the account balance
    var currency: String? = null

    //identifier of the account
    internal var id: String? = null

    var alias: String? = null

    var status: String? = null

    @SerializedName("bankingInformation")
    internal var bankInformation: BankInformation? = null

    var clientId: String? = null

    //currency code taken from the digits 6-8 of the account number
    open val currencyCode: String?
        get() = if (number != null) number!!.substring(5, 8) else null

    //caption to describe object type
    var typeCaption: String? = null

    //formatted account number
    var formattedNumber: String? = null

    var smsPhone: String? = null

    var swiftBankingInformation: SwiftBankingInformation? = null

    var smsInformOn: Boolean = false

    var stringCache: String? = null

    var locked: Boolean = false

    //localized status, returned with its first letter in upper case
    var statusLocale: String? = null
        get() {
            val value = field
            // Only values of two or more characters are changed, using the default locale:
            // "active" becomes "Active", while "a" comes back as it is.
            return if (value != null && value.length > 1) {
                (value.substring(0, 1)).toUpperCase() + value.substring(1)
            } else {
                value
            }
        }

    /**
     * True only when the fields hold empty strings, not nulls, so a no-arg instance with null
     * fields reports false.
     */
    open val isEmpty: Boolean
        get() = info == "" && number == "" && currency == "" && balance == 0.0

    constructor() {}

    constructor(info: String, number: String, balance: Double, currency: String, id: String, status: String, bankInformation: BankInformation?) {
        this.info = info
        this.number = number
        this.balance = balance
        this.currency = currency
        this.id = id
        this.status = status
        this.bankInformation = bankInformation
    }

    open fun getId(): String? = id

    open fun setId(id: String?) {
        this.id = id
    }

    open fun getBankInformation(): BankInformation? = bankInformation

    override fun compareTo(other: ContentItem): Int {
        // Throws if either id is null.
        return id!!.compareTo(other.id!!)
    }

    override fun toString(): String {
        // Once cached, later changes to id, alias or status do not show until stringCache is set
        // back to null.
        if (stringCache == null) stringCache = "[id: $id, alias: $alias, status: $status]"
        return stringCache!!
    }

    companion object {
        const val STATUS_OK = "new"
        const val STATUS_BLOCK = "block"
    }

}
