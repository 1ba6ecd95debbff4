/*
 * Models an account item on top of ContentItem: a credit limit, an interest rate, product and
 * contract identifiers, and five dates that Gson reads through the adapter named on each field.
 * The no-arg and masked constructors both pass their values to the full constructor. The no-arg
 * one supplies 0 and nulls, and the masked one swaps in those defaults bit by bit. Getters and
 * setters read and write each field directly. isEmpty judges emptiness only from inherited
 * ContentItem values and never from the fields declared here.
 */
package com.zalvilix.gosbankmobile.model;

import com.zalvilix.gosbankmobile.api.gsonadapter.IsoDateAdapter;
import com.zalvilix.gosbankmobile.api.gsonadapter.IsoDateTimeAdapter;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.JsonAdapter;

public class Account extends ContentItem {
    /**
     * This is a primitive, so it can never be null, and the no-arg and masked constructors default
     * it to 0, unlike the nullable Double limit on Card.
     */
    private double limit;
    private String interestRate;
    private String productCode;
    private String contractId;
    @JsonAdapter(IsoDateAdapter.class)
    private Date beginDate;
    @JsonAdapter(IsoDateAdapter.class)
    private Date endDate;
    /**
     * Only this date goes through IsoDateTimeAdapter, while the other four use IsoDateAdapter, so
     * swapping adapters changes how this JSON value is read.
     */
    @JsonAdapter(IsoDateTimeAdapter.class)
    private Date actual;
    @JsonAdapter(IsoDateAdapter.class)
    private Date openDate;
    @JsonAdapter(IsoDateAdapter.class)
    private Date closeDate;

    public Account(double limit, String interestRate, String productCode, String contractId, Date beginDate, Date endDate, Date actual, Date openDate, Date closeDate) {
        this.limit = limit;
        this.interestRate = interestRate;
        this.productCode = productCode;
        this.contractId = contractId;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.actual = actual;
        this.openDate = openDate;
        this.closeDate = closeDate;
    }

    public Account() {
        this(0, null, null, null, null, null, null, null, null);
    }

    // Each set bit in mask replaces the matching argument with its default.
    public Account(double limit, String interestRate, String productCode, String contractId, Date beginDate, Date endDate, Date actual, Date openDate, Date closeDate, int mask, DefaultConstructorMarker marker) {
        // Bits follow parameter order, from 1 for limit up to 256 for closeDate. For example, mask
        // 3 sets limit to 0 and interestRate to null and passes the other seven arguments through;
        // marker is not read.
        this((mask & 1) != 0 ? 0 : limit, (mask & 2) != 0 ? null : interestRate, (mask & 4) != 0 ? null : productCode,
                (mask & 8) != 0 ? null : contractId, (mask & 16) != 0 ? null : beginDate,
                (mask & 32) != 0 ? null : endDate, (mask & 64) != 0 ? null : actual,
                (mask & 128) != 0 ? null : openDate, (mask & 256) != 0 ? null : closeDate);
    }

    public final Date getActual() {
        return actual;
    }

    public final Date getBeginDate() {
        return beginDate;
    }

    public final Date getCloseDate() {
        return closeDate;
    }

    public final String getContractId() {
        return contractId;
    }

    public final Date getEndDate() {
        return endDate;
    }

    public final String getInterestRate() {
        return interestRate;
    }

    public final double getLimit() {
        return limit;
    }

    public final Date getOpenDate() {
        return openDate;
    }

    public final String getProductCode() {
        return productCode;
    }

    @Override
    public boolean isEmpty() {
        // Intrinsics.areEqual is a null-safe equals, so a null info, number or currency counts as
        // non-empty. The method returns true only when all three are exactly "" and the balance is
        // exactly 0.0.
        return Intrinsics.areEqual(getInfo(), "") && Intrinsics.areEqual(getNumber(), "") && Intrinsics.areEqual(getCurrency(), "") && getBalance() == 0.0;
    }

    public final void setActual(Date actual) {
        this.actual = actual;
    }

    public final void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public final void setCloseDate(Date closeDate) {
        this.closeDate = closeDate;
    }

    public final void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public final void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public final void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public final void setLimit(double limit) {
        this.limit = limit;
    }

    public final void setOpenDate(Date openDate) {
        this.openDate = openDate;
    }

    public final void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
