/*
 * Models a credit item on top of ContentItem: interest rate, product and contract identifiers,
 * open, close, end and begin dates, a total-debt date, a nested CreditInformation and a
 * CreditLoan. All five dates use IsoDateAdapter, and none uses the date-time adapter. beginDate,
 * creditloan and creditDateTotalDebt are final with only getters, so they are fixed when the
 * object is built, while the other seven fields also have setters. The no-arg and masked
 * constructors both pass their values to the full one.
 */
package com.zalvilix.gosbankmobile.model;

import com.zalvilix.gosbankmobile.api.gsonadapter.IsoDateAdapter;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.JsonAdapter;

public class Credit extends ContentItem {
    private String contractId;
    @JsonAdapter(IsoDateAdapter.class)
    private Date openDate;
    @JsonAdapter(IsoDateAdapter.class)
    private Date closeDate;
    private CreditInformation creditInformation;
    @JsonAdapter(IsoDateAdapter.class)
    private final Date beginDate;
    /**
     * This field is final with no setter, so only a constructor sets it; Gson uses the field name
     * creditloan, with a lower-case l, as its JSON key.
     */
    private final CreditLoan creditloan;
    @JsonAdapter(IsoDateAdapter.class)
    private final Date creditDateTotalDebt;
    @JsonAdapter(IsoDateAdapter.class)
    private Date endDate;
    private String interestRate;
    private String productCode;

    /**
     * Parameters run in a different order from the fields, starting with interestRate, and the
     * masked constructor's bits rely on this exact order.
     */
    public Credit(String interestRate, String productCode, String contractId, Date openDate, Date closeDate, Date endDate, CreditInformation creditInformation, Date beginDate, CreditLoan creditloan, Date creditDateTotalDebt) {
        this.interestRate = interestRate;
        this.productCode = productCode;
        this.contractId = contractId;
        this.openDate = openDate;
        this.closeDate = closeDate;
        this.endDate = endDate;
        this.creditInformation = creditInformation;
        this.beginDate = beginDate;
        this.creditloan = creditloan;
        this.creditDateTotalDebt = creditDateTotalDebt;
    }

    public Credit() {
        // 1023 is 2^10 - 1, which sets all ten mask bits, so every argument becomes null whatever
        // is passed; the final null is the unread marker.
        this(null, null, null, null, null, null, null, null, null, null, 1023, null);
    }

    // Each set bit in mask replaces the matching argument with its default.
    public Credit(String interestRate, String productCode, String contractId, Date openDate, Date closeDate, Date endDate, CreditInformation creditInformation, Date beginDate, CreditLoan creditloan, Date creditDateTotalDebt, int mask, DefaultConstructorMarker marker) {
        // Bit k, with value 2^k, guards the (k+1)-th parameter, from 1 for interestRate to 512 for
        // creditDateTotalDebt. For example, mask 384 (128 + 256) nulls beginDate and creditloan
        // and passes the other eight arguments through; marker is not read.
        this((mask & 1) != 0 ? null : interestRate, (mask & 2) != 0 ? null : productCode, (mask & 4) != 0 ? null : contractId,
                (mask & 8) != 0 ? null : openDate, (mask & 16) != 0 ? null : closeDate,
                (mask & 32) != 0 ? null : endDate, (mask & 64) != 0 ? null : creditInformation,
                (mask & 128) != 0 ? null : beginDate, (mask & 256) != 0 ? null : creditloan,
                (mask & 512) != 0 ? null : creditDateTotalDebt);
    }

    public final Date getBeginDate() {
        return this.beginDate;
    }

    public final Date getCloseDate() {
        return this.closeDate;
    }

    public final String getContractId() {
        return this.contractId;
    }

    public final Date getCreditDateTotalDebt() {
        return this.creditDateTotalDebt;
    }

    public final CreditInformation getCreditInformation() {
        return this.creditInformation;
    }

    public final CreditLoan getCreditloan() {
        return this.creditloan;
    }

    public final Date getEndDate() {
        return this.endDate;
    }

    public final String getInterestRate() {
        return this.interestRate;
    }

    public final Date getOpenDate() {
        return this.openDate;
    }

    public final String getProductCode() {
        return this.productCode;
    }

    public final void setCloseDate(Date closeDate) {
        this.closeDate = closeDate;
    }

    public final void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public final void setCreditInformation(CreditInformation creditInformation) {
        this.creditInformation = creditInformation;
    }

    public final void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public final void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public final void setOpenDate(Date openDate) {
        this.openDate = openDate;
    }

    public final void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
