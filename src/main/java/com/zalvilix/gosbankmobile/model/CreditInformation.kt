package com.zalvilix.gosbankmobile.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.zalvilix.gosbankmobile.api.gsonadapter.IsoDateAdapter
import java.io.Serializable
import java.util.Date

/**
 * Credit details read from JSON by Gson. Each property is read from the JSON key with its own
 * name, except repaymentAccountNumber, which is read from "repaymentAccount". Date fields are
 * parsed by IsoDateAdapter. Every parameter has a default, so Kotlin also generates a no-argument
 * constructor. When Gson builds the object through it, a key missing from the JSON keeps its
 * default: null, or 0.0 for nextPaymentAmount. Serializable lets instances go through Java
 * serialization. As a data class, equals and hashCode compare every field.
 */
data class CreditInformation(
        @SerializedName("repaymentAccount") var repaymentAccountNumber: String? = null,

        //общая сумма кредита
        var amount: Double? = null,
        var originalAmount: Double? = null,
        var minimumAmount: Double? = null,

        //общая сумма текущую к оплате
        var nextPaymentAmount: Double = 0.0,

        @JsonAdapter(IsoDateAdapter::class)
        var nextPaymentTerm: Date? = null,

        @JsonAdapter(IsoDateAdapter::class)
        var openDate: Date? = null,

        @JsonAdapter(IsoDateAdapter::class)
        var endDate: Date? = null,

        var contractNum: String? = null,
        //задолженность по основному телу кредита
        var creditCurrentDebtOnLoan: Double? = null,
        //без просрочки общий остаток
        var outstandingAmount: Double? = null,
        // сумма текущего периодического платежа по графику платежей, Сумма+10
        var monthPeriodPayment: Double? = null,
        @JsonAdapter(IsoDateAdapter::class)
        //дата начала текущего периода(строки в графике), поле instalstateReportingPeriod
        var monthPeriodDate: Date? = null,
        //Сумма в графике платежей согласно льготному периоду
        var gracePeriodPayment: Double? = null,
        @JsonAdapter(IsoDateAdapter::class)
        //дата начала льготного периода (строки в графике), поле instalstateReportingPeriod
        var gracePeriodDate: Date? = null,
        // общий остаток задолженности с просрочкой 'pastdueAmount' + 'defAmount' + 'defIntAmount' + 'creditUnpaidSum'
        var outstandingAmountAll: Double? = null,
        var creditStatusLocale: String? = null,
        @JsonAdapter(IsoDateAdapter::class)
        //Дата следующего платежа
        var nextPayDate: Date? = null,
        // sumKred + restAllPercentsKred + peniRest + amountOdLong + amountOdLongPercent
        var creditTotalAmountDebtPay: Double? = null,
        var percentAmount: Double? = null,
        //остаток долга по процентам
        var outstandingPercent: Double? = null,
        //сумма неустойки
        var fine: Double? = null,
        //сумма оти коммисии
        var amountCommissionOtherPay: Double? = null,
        //доступная сумма
        var availableAmount: Double? = null,
        var creditGroupCaption: String? = null,
        //Сумма просроченного основного долга (КаскадКредитПросроченнаяЗадолженность) pastdueAmount
        var overduePrincipal: Double? = null,
        var creditPercent: String? = null,
        //amountOdShort
        var nextPayAmountMain: Double? = null,
        //amountOdShortPercent
        var nextPayAmountPercent: Double? = null,
        // номер счета, где не хватает денег для платежа
        var restLoanAccount: String? = null,
        //тип платежа
        var creditTypePayment: String? = null,
        @JsonAdapter(IsoDateAdapter::class)
        var contractDate: Date? = null

) : Serializable
