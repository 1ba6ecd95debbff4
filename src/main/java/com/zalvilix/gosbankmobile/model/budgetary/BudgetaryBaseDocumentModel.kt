package com.zalvilix.gosbankmobile.model.budgetary

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * Базовая структура бюджетного документа:
 * -лицевой счет
 * -сумма
 * -подтвержение
 * -и т.д
 */
data class BudgetaryBaseDocumentModel (
    var id: String? = null,
    var docDate: String? = null,
    var docNumber: String? = null,
    var fullname: String? = null,
    var amount: Double? = null,
    var accId: String? = null,
    var accNumber: String? = null,
    var inn: String? = null,
    var corrFullname: String? = null,
    var corrEgrul: String? = null,
    var corrAccNumber: String? = null,
    var corrBankBik: String? = null,
    var corrDirection: String? = null,
    var description: String? = null,
    var agreeRules: Boolean? = null,
    var template: BudgetaryBaseDocumentModel? = null,
    var taxType: String? = null,
    @SerializedName(value = "terr", alternate = ["corrTerritory"])
    var terr: String? = null,
    @SerializedName(value = "codeTerr", alternate = ["corrTerritoryCode"])
    var codeTerr: String? = null,
    @SerializedName(value = "kekd", alternate = ["corrKekd"])
    var kekd: String? = null,
    var detailsPay: String? = null,
    @SerializedName(value = "regAddress")
    var addressName: String? = null,
    var actSeries: String? = null,
    var actNum: String? = null,
    var actDate: String? = null,
    var actFullname: String? = null,
    var actPassport: String? = null
) : Serializable
