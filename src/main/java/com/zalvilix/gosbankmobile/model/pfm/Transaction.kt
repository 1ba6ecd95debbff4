package com.zalvilix.gosbankmobile.model.pfm

import com.zalvilix.gosbankmobile.api.gsonadapter.IsoDateTimeAdapter
import java.io.Serializable
import java.util.Date
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Транзакция
 */
data class Transaction(

        /**
         * Уникальный код (идентификатор) транзакции
         */
        var id: String? = null,

        /**
         * Дата совершения транзакции
         */
        @field:JsonAdapter(IsoDateTimeAdapter::class) var tranDate: Date? = null,

        /**
         * Код транзакции
         */
        var tranCode: String? = null,

        /**
         * Тип операции
         */
        var tranType: String? = null,

        /**
         * Сумма транзакции
         */
        var amount: Double = 0.0,

        /**
         * Сумма транзакции в валюте транзакции
         */
        var amountCurr: Double = 0.0,

        /**
         * Сумма транзакции в рублях
         */
        var amountRur: Double = 0.0,

        /**
         * Сумма транзакции в валюте проведения
         */
        var tranAmount: Double = 0.0,

        /**
         * Валюта проведения транзакции
         */
        var tranCurr: String? = null,

        /**
         * Наименование контрагента
         */
        var corrName: String? = null,

        /**
         * Идентификатор контрагента
         */
        var corrId: String? = null,

        var corrDictName: String? = null,

        /**
         * Код МСС
         */
        var merchantCode: String? = null,

        /**
         * Код страны проведения операции
         */
        var countryCode: String? = null,

        /**
         * Город проведения операции
         */
        var city: String? = null,

        /**
         * Описание (примечание) к операции
         */
        var description: String? = null,

        /**
         * Адрес
         */
        var address: String? = null,

        /**
         * Ссылка на изображение контрагента
         */
        var corrImageRef: String? = null,

        /**
         * Статус транзакции
         */
        var tranStatus: Int? = null,

        /**
         * Идентификатор продукта, по которому проведена транзакция
         */
        var productId: String? = null,

        /**
         * Признак дебетовой операции
         */
        @field:SerializedName("isTranDebit") var tranDebit: Boolean? = null,

        /**
         * Идентификатор источника транзакции
         */
        var datasourceExtRef: String? = null

) : Serializable {}
