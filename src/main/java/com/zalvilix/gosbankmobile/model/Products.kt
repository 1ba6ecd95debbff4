/*
 * Holds a customer's accounts, cards, credits, deposits and bills as five private arrays, which
 * callers reach only through getters that return copied lists. getAll joins those getters' results
 * into one ContentItem list. The nested Gson deserializers let each category arrive in JSON either
 * as an array or as a single object.
 */
package com.zalvilix.gosbankmobile.model

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.io.Serializable
import java.lang.reflect.Type
import java.util.Arrays

/**
 * A subclass can override the category getters to change what getAll returns, but isEmpty still
 * reads the arrays directly.
 */
open class Products : Serializable {
    /**
     * The arrays default to empty, so a category missing from the JSON yields an empty list rather
     * than null.
     */
    private var accounts: Array<Account> = arrayOf()
    private var cards: Array<Card> = arrayOf()
    private var credits: Array<Credit> = arrayOf()
    private var deposits: Array<Deposit> = arrayOf()
    private var bills: Array<Bill> = arrayOf()

    constructor()
    /**
     * Copies each list into an array, so later changes to the passed lists do not reach this
     * object.
     */
    constructor(accounts: ArrayList<Account>, cards: ArrayList<Card>, credits: ArrayList<Credit>, deposits: ArrayList<Deposit>, bills: ArrayList<Bill>) {
        this.accounts = accounts.toTypedArray()
        this.cards = cards.toTypedArray()
        this.credits = credits.toTypedArray()
        this.deposits = deposits.toTypedArray()
        this.bills = bills.toTypedArray()
    }

    /**
     * Copies the array into a new ArrayList, so callers can add or remove items without changing
     * the stored array; the items themselves are shared.
     */
    open fun getAccounts(): ArrayList<Account> {
        return ArrayList(Arrays.asList(*accounts))
    }

    /**
     * The order is fixed: with one account and two cards, the account sits at index 0 and the
     * cards at 1 and 2.
     */
    fun getAll(): ArrayList<ContentItem> {
        return ArrayList<ContentItem>().apply {
            addAll(getAccounts())
            addAll(getDeposits())
            addAll(getBills())
            addAll(getCards())
            addAll(getCredits())
        }
    }

    open fun getBills(): ArrayList<Bill> {
        return ArrayList(Arrays.asList(*bills))
    }

    open fun getCards(): ArrayList<Card> {
        return ArrayList(Arrays.asList(*cards))
    }

    open fun getCredits(): ArrayList<Credit> {
        return ArrayList(Arrays.asList(*credits))
    }

    open fun getDeposits(): ArrayList<Deposit> {
        return ArrayList(Arrays.asList(*deposits))
    }

    /**
     * This is true only when all five sizes are zero; sizes 0, 1, 0, 0, 0 sum to 1 and give false.
     */
    fun isEmpty(): Boolean {
        return accounts.size + cards.size + credits.size + deposits.size + bills.size == 0
    }

    class AccountsDeserializer : JsonDeserializer<Array<Account>> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Array<Account> {
            return if (json is JsonArray) {
                // Array elements are parsed by a new default Gson, so adapters registered on the
                // calling Gson are not applied to them.
                Gson().fromJson(json, Array<Account>::class.java)
            } else {
                // A lone object goes through the calling context and is wrapped in a one-element
                // array.
                val obj = context.deserialize<Account>(json, Account::class.java)
                arrayOf(obj)
            }
        }
    }

    class DepositsDeserializer : JsonDeserializer<Array<Deposit>> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Array<Deposit> {
            return if (json is JsonArray) {
                Gson().fromJson(json, Array<Deposit>::class.java)
            } else {
                val obj = context.deserialize<Deposit>(json, Deposit::class.java)
                arrayOf(obj)
            }
        }
    }

    class BillsDeserializer : JsonDeserializer<Array<Bill>> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Array<Bill> {
            return if (json is JsonArray) {
                Gson().fromJson(json, Array<Bill>::class.java)
            } else {
                val obj = context.deserialize<Bill>(json, Bill::class.java)
                arrayOf(obj)
            }
        }
    }

    class CardsDeserializer : JsonDeserializer<Array<Card>> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Array<Card> {
            return if (json is JsonArray) {
                Gson().fromJson(json, Array<Card>::class.java)
            } else {
                val obj = context.deserialize<Card>(json, Card::class.java)
                arrayOf(obj)
            }
        }
    }

    /**
     * Credits get the same handling as accounts: an array is parsed as a whole, and a single
     * object is wrapped in a one-element array.
     */
    class CreditsDeserializer : JsonDeserializer<Array<Credit>> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Array<Credit> {
            return if (json is JsonArray) {
                Gson().fromJson(json, Array<Credit>::class.java)
            } else {
                val obj = context.deserialize<Credit>(json, Credit::class.java)
                arrayOf(obj)
            }
        }
    }
}
