/*
 * Holds one bank location's coordinates, address, hours, phone, distance and service list; several
 * fields are filled from differently named JSON keys through Gson's SerializedName. The type
 * caption is classified into a BankBranchType by Russian and English keywords, checked in a fixed
 * order so that more specific kinds match first.
 */
package com.zalvilix.gosbankmobile.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.noveogroup.android.log.Log
import java.io.Serializable

data class BankBranch(
    var latitude: Double = 0.toDouble(),
    var longitude: Double = 0.toDouble(),

    @SerializedName("addr")
    var address: String? = null,

    var worktime: String? = null,

    @SerializedName("objname")
    var name: String? = null,

    var typecode: String? = null,

    @SerializedName("typeCaption")
    var branchTypeCaption: String? = null,

    @SerializedName("typeColor")
    var branchTypeColor: String? = null,

    @SerializedName("addinfo")
    var territory: String? = null,

    var phone: String? = null,
    var kilometers: Double = 0.toDouble(),
    var services: List<String> = ArrayList()
) : Serializable {

    /**
     * Has no backing field, so it is recomputed on every read and is not stored when the object is
     * serialized.
     */
    val branchType: BankBranchType
        get() {

            // A null or empty caption returns Unknown here, before the non-null assertion below
            // can be reached.
            if (TextUtils.isEmpty(branchTypeCaption)) {
                return BankBranchType.Unknown
            }
            val typeCaption = branchTypeCaption!!.toLowerCase()
            Log.e("Type caption: %s", typeCaption)
            // Checked before Office because an additional-office caption also contains "офис" or
            // "office"; for example "дополнительный офис" matches here and never reaches the
            // Office branch.
            if (typeCaption.contains("доп") && typeCaption.contains("офис")
                || typeCaption.contains("add") && typeCaption.contains("office")
            ) {
                return BankBranchType.AddOffice
            } else if (typeCaption.contains("офис") || typeCaption.contains("отделени")
                || typeCaption.contains("office")
                || typeCaption.contains("branch")
            ) {
                return BankBranchType.Office
            } else if (typeCaption.contains("представит") ||
                typeCaption.contains("agcy") ||
                typeCaption.contains("agency")
            ) {
                return BankBranchType.Agency
            } else if (typeCaption.contains("банкомат")
                || typeCaption.contains("atm")
                || typeCaption.contains("атм")
            ) {
                return BankBranchType.ATM
            } else if (typeCaption.contains("term") || typeCaption.contains("терм")) {
                return BankBranchType.Terminal
            } else {
                return BankBranchType.Other
            }
        }
}
