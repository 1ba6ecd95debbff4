/*
 * Holds feature permission flags that Gson fills from a JSON object with slash-separated keys such
 * as "REQUEST/LOCK_CARD", and turns each integer flag into a yes/no check. The raw values stay
 * private, so callers read them only through the isAllow functions. The one exception is the ZHKH
 * payment group id, which is a public nullable Int. A permission counts as granted only when its
 * value is exactly 1. A missing key leaves null, which reads as denied, just like 0 or any other
 * number.
 */
package com.zalvilix.gosbankmobile.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so an instance built in code with no arguments denies every
 * permission and has no ZHKH group id.
 */
data class SystemServices(
        /**
         * Пермиты
         * 1 - Разрешено
         * 0 - Запрещено
         */
        @SerializedName("REQUEST/LOCK_CARD") private val allowCardLocking: Int? = null,
        @SerializedName("REQUEST/UNLOCK_CARD") private val allowCardUnlocking: Int? = null,
        @SerializedName("REQUEST/OPEN_CONTR") private val isAllowOpenDeposit: Int? = null,//пермит открытия счета/вклада
        @SerializedName("REQUEST/CLOSE_CONTR") private val isAllowCloseDeposit: Int? = null,//пермит закрытия счета/вклада
        @SerializedName("REQUEST/REOPEN_CARD") private val isAllowReOpenCard: Int? = null,//пермит открытия ранее закрытой карты
        @SerializedName("REQUEST/OPEN_CARD") private val isAllowOpenCard: Int? = null,//пермит открытия карты
        @SerializedName("REQUEST/OPEN_CREDIT") private val isAllowOpenCredit: Int? = null,//пермит открытия кредита
        @SerializedName("REQUEST/CLOSE_CRED") private val isAllowCloseCredit: Int? = null,//пермит закрытия кредита
        @SerializedName("REQUEST/OPEN_ACC") private val isAllowOpenAccount: Int? = null,//пермит открытия счета
        @SerializedName("PAY/CREDIT") private val isAllowPayCredit: Int? = null,//пермит оплаты кредита
        @SerializedName("GIS_ZHKH/ALLOW_PAYMENT") private val isAllowGisZhkhPayment: Int? = null,//пермит оплата услуг ЖКХ
        @SerializedName("GIS_ZHKH/GROUP_ID") val gisZhkhPaymentGroupId: Int? = null,//группа платежей  оплата услуг ЖКХ
        @SerializedName("PAY/TRANSFER_CURR") private val isAllowPayTransferCurr: Int? = null,//пермит оплаты перевода в валюте
        @SerializedName("PAY/INVOICE") private val isAllowGisGmpPayment: Int? = null,//пермит оплаты госуслуг
        @SerializedName("MY_BILL/AVAILABLE") private val isAllowMyBill: Int? = null,//пермит платежей "Мой счёт"
        @SerializedName("REQUEST/PAYCONTROL_ON") private val isAllowPayControlOn: Int? = null,//пермит включения контроля платежей
        @SerializedName("REQUEST/PAYCONTROL_OFF") private val isAllowPayControlOff: Int? = null,//пермит отключения контроля платежей
        @SerializedName("REQUEST/PAYCONTROL_RENEW") private val isAllowPayControlRenew: Int? = null,//пермит  возобновления контроля платежей
        @SerializedName("KONTUR_FOCUS/ENABLED") private val isAllowKonturFocus: Int? = null, //пермит подключения Контур фокус
        @SerializedName("KONTUR_FOCUS_4/ENABLED") private val isAllowKonturFocus4: Int? = null, //пермит подключения Контур фокус 4
        @SerializedName("PAY/P2P") private val isAllowPayP2P: Int? = null, //пермит подключения перевод в онлайн
        @SerializedName("REQUEST/SMS_INFORM_UGLEMET") private val allowSmsInformUglemet: Int? = null,
        @SerializedName("REQUEST/OPEN_ADDIT_CARD") private val allowOpenAdditCard: Int? = null,
        @SerializedName("STAT/OPERATION") private val allowOperation: Int? = null) {

    // Each accessor compares a nullable Int with 1 using ==, which Kotlin handles safely for null:
    // null gives false, 0 gives false, 2 gives false, and only 1 gives true.
    fun isAllowCardLocking() = (allowCardLocking == 1)

    fun isAllowCardUnlocking() = (allowCardUnlocking == 1)

    // From here on, several functions share a name with a private property. Kotlin allows this,
    // and inside the body the bare name without parentheses refers to the Int? property, not to
    // the function.
    fun isAllowOpenDeposit() = (isAllowOpenDeposit == 1)

    fun isAllowOpenCredit() = (isAllowOpenCredit == 1)

    fun isAllowReOpenCard() = (isAllowReOpenCard == 1)

    fun isAllowOpenCard() = (isAllowOpenCard == 1)

    fun isAllowCloseDeposit() = (isAllowCloseDeposit == 1)

    fun isAllowCloseCredit() = (isAllowCloseCredit == 1)

    fun isAllowOpenAccount() = (isAllowOpenAccount == 1)

    fun isAllowPayControlOn() = (isAllowPayControlOn == 1)

    fun isAllowPayControlOff() = (isAllowPayControlOff == 1)

    fun isAllowPayControlRenew() = (isAllowPayControlRenew == 1)

    fun isAllowPayCredit() = (isAllowPayCredit == 1)

    // The declared return type is Boolean?, but the comparison always yields true or false.
    // Callers must still deal with the nullable type, for example by testing == true.
    fun isAllowGisZhkhPayment(): Boolean? = (isAllowGisZhkhPayment == 1)

    fun isAllowPayTransferCurr() = (isAllowPayTransferCurr == 1)

    fun isAllowGisGmpPayment() = (isAllowGisGmpPayment == 1)

    fun isAllowMyBill() = (isAllowMyBill == 1)

    fun isAllowKonturFocus() = (isAllowKonturFocus == 1)

    fun isAllowKonturFocus4() = (isAllowKonturFocus4 == 1)

    fun isAllowPayP2P() = (isAllowPayP2P == 1)

    fun isAllowSmsInformUglemet() = (allowSmsInformUglemet == 1)

    fun isAllowOpenAdditCard() = (allowOpenAdditCard == 1)

    // The STAT/OPERATION flag follows the same rule as the others, so a missing key or any value
    // other than 1 returns false.
    fun isAllowOperation() = (allowOperation == 1)
}
