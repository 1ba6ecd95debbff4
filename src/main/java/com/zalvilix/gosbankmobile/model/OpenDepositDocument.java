/*
 * Carries the data for opening a deposit: the offer id, the account and card data to debit, where
 * interest and the closing payout go, the amount, agreement to the rules and the term in days.
 * SerializedName maps several fields to shorter JSON keys, and Lombok generates the constructors
 * and accessors except for isAgreeRules.
 */
package com.zalvilix.gosbankmobile.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import com.google.gson.annotations.SerializedName;

/**
 * Данные для открытия вклада
 */
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class OpenDepositDocument {

    private String id;

    /**
     * id деп. предложения
     */
    @SerializedName("progContrId")
    private String depositOfferId;

    /**
     * Счет списания
     */
    @SerializedName("accNumber")
    private String accountNumber;

    private String cardNumber;
    private String cardHash;

    /**
     * Счет зачисления процентов
     */
    @SerializedName("percentAccNumber")
    private String percentAccountNumber;

    private String percentCardNumber;
    private String percentCardHash;

    /**
     * Счет зачисления на закрытии вклада
     */
    @SerializedName("endAccNumber")
    private String endAccountNumber;

    private String endCardNumber;
    private String endCardHash;

    /**
     * Сумма вклада
     */
    private double amount;

    /**
     * Согласен ли с правилами
     */
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private String isAgreeRules;

    /**
     * Кол-во дней
     */
    private String progValidDay;

    /**
     * Replaces the Lombok accessors for isAgreeRules, which is a String rather than a boolean;
     * final keeps subclasses from overriding it.
     */
    public final String isAgreeRules() {
        return isAgreeRules;
    }

    public final void setAgreeRules(String isAgreeRules) {
        this.isAgreeRules = isAgreeRules;
    }
}
