/*
 * Holds one payment invoice record as a flat set of mutable, nullable properties, with no
 * behaviour of its own beyond what a Kotlin data class generates. Gson fills it from JSON and
 * writes it back, matching each property to a key by name. Only invoiceDate gets a custom
 * conversion, through IsoDateAdapter, into a Date. The other date-like values, such as docDate,
 * discountDate and taxdocdate, stay plain strings. The block marked GISGMP groups the recipient's
 * bank details, the tax identifiers and the payment-reason fields.
 */
package com.zalvilix.gosbankmobile.model.gisgmp

import com.zalvilix.gosbankmobile.api.gsonadapter.IsoDateAdapter
import com.google.gson.annotations.JsonAdapter
import java.util.Date

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor, and
 * callers can set any subset of fields by name. JSON keys that are absent leave their properties
 * null. The field: target puts the JsonAdapter annotation on the backing field, which is where
 * Gson looks for it. The generated copy is shallow, so a copy shares the same
 * payerIdentifierGroupImage array as the original.
 */
data class GisgmpInvoice(
        var id: String? = null,

        var docDate: String? = null,

        var corrDirection: Int? = null,

        var amount: Double? = null,

        var comissionAmount: Double? = null,

        var amountAll: Double? = null,

        var corrAccCurr: Int? = null,

        var corrAccCurrIso: String? = null,

        var ndsTypeId: Long? = null,

        var ndsAmount: Double? = null,

        var description: String? = null,

        var corrType: String? = null,

        var invoiceLinkId: Long? = null,

        var payIdentifier: String? = null,

        var invoiceIdentifier: String? = null,

        @field:JsonAdapter(IsoDateAdapter::class)
        var invoiceDate: Date? = null,

        var additionalData: String? = null,     // Дополнительные данные документа-основания

        var errorMessage: String?=null,

        var invoiceResponse: String?=null,

        var sourceType: String? = null,

        var accrualid:String?=null,//Идентификатор начисления
        var treasury:String?=null,//Код органа фед. казначейства
        var discountSize:String?=null,//Размер дисконта или нулевой дисконт
        var discountDate:String?=null,//Срок действия скидок
        var amountOriginal:Double?=null,//Сумма без скидок
        var sendtype:String?=null,


        ////////////////////////////////////GISGMP
        var corrAccNumber: String?=null, //Номер счета клиента-получателя
        var corrBankBik: String?=null, //БИК банка
        var corrBankName: String?=null, //Наименование банка
        var corrBankCorrAccount: String?=null, //Номер к/с счета
        var corrBankPlace: String?=null,  //город банка
        var corrCardNumber: String?=null,//Номер карты клиента-получателя
        var corrFullname: String?=null,//ФИО клиента-получателя
        var corrFirstname: String?=null,//Имя клиента-получателя
        var corrSecondname: String?=null,//Отчество
        var corrLastname: String?=null,//Фамилия
        var corrInn: String?=null,// ИНН получателя
        var corrKpp: String?=null, // КПП получателя
        var inn: String?=null,// ИНН плательщика
        var cis: String? = null,
        var uin: String?=null,// УИН
        var stat: String? = null,
        var kbk: String?=null,// КБК
        var okato: String?=null,
        var ground: String?=null, // Основание платежа
        var tax1: String? = null,
        var tax2: String? = null,
        var tax3: String? = null,
        var taxdocnum: String? = null,
        var taxdocdate: String? = null,
        var taxtype: String? = null,
        ////////////////////////////////////GISGMP

        var gisGmpDoccode: String? = null,
        var gisGmpDocnum: String? = null,
        var payerIdentifierGroupCode: String? = null,
        var payerIdentifierGroupName: String? = null,
        var payerIdentifierNumber: String? = null,
        var payerIdentifierTypeName: String?=null,
        var payerIdentifierTypeCode: String?=null,
        var payerIdentifierGroupImage:ByteArray? =null,
        var invoiceDocumentDescription: String? =null
)
