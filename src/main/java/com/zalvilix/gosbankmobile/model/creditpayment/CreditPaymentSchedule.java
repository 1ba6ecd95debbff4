/*
 * One row of a credit payment schedule: a payment date and five amounts. The date goes to and from
 * JSON through IsoDateAdapter, while the doubles use Gson's default handling. The class is
 * Serializable, and Date and double fields both serialize. The no-arg constructor leaves the date
 * null and every amount 0.0. Getters and setters do no checks, and the class never computes one
 * amount from another, so any relation between amount, commission, percent, principal and rest
 * comes from the data alone.
 */
package com.zalvilix.gosbankmobile.model.creditpayment;

import com.google.gson.annotations.JsonAdapter;
import com.zalvilix.gosbankmobile.api.gsonadapter.IsoDateAdapter;

import java.io.Serializable;
import java.util.Date;

public class CreditPaymentSchedule implements Serializable {

    /**
     * Дата выплаты
     */
    @JsonAdapter(IsoDateAdapter.class)
    private Date payDate;
    /**
     * Stored as given; nothing here checks it against the other amounts.
     */
    private double amount;
    /**
     * Комиссия
     */
    private double commission;
    /**
     * Процент
     */
    private double percent;
    /**
     * Основной долг
     */
    private double principal;
    /**
     * Остаток
     */
    private double rest;

    public CreditPaymentSchedule() {
        this(null, 0, 0, 0, 0, 0);
    }

    /**
     * The amounts run in the order amount, commission, percent, principal, rest; all are doubles,
     * so swapped arguments compile without error.
     */
    public CreditPaymentSchedule(Date payDate, double amount, double commission, double percent, double principal, double rest) {
        this.payDate = payDate;
        this.amount = amount;
        this.commission = commission;
        this.percent = percent;
        this.principal = principal;
        this.rest = rest;
    }

    public final double getAmount() {
        return amount;
    }

    public final double getCommission() {
        return commission;
    }

    public final Date getPayDate() {
        return payDate;
    }

    public final double getPercent() {
        return percent;
    }

    public final double getPrincipal() {
        return principal;
    }

    public final double getRest() {
        return rest;
    }

    public final void setAmount(double amount) {
        this.amount = amount;
    }

    public final void setCommission(double commission) {
        this.commission = commission;
    }

    public final void setPayDate(Date payDate) {
        this.payDate = payDate;
    }

    public final void setPercent(double percent) {
        this.percent = percent;
    }

    public final void setPrincipal(double principal) {
        this.principal = principal;
    }

    public final void setRest(double rest) {
        this.rest = rest;
    }
}
