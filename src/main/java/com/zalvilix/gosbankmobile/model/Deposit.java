/*
 * Holds one deposit record as a plain data object. Gson annotations on its fields set the JSON key
 * names and pick the adapter class used for each date. The no-argument constructor goes through
 * the mask constructor into the full constructor, so every construction path ends in the one place
 * that assigns all fields. Fields declared final have getters but no setters, so only the other
 * fields can change after construction. Boxed fields may hold null, while minimumAmount is a
 * primitive and falls back to 0.
 */
package com.zalvilix.gosbankmobile.model;

import com.zalvilix.gosbankmobile.api.gsonadapter.IsoDateAdapter;
import com.zalvilix.gosbankmobile.api.gsonadapter.IsoDateTimeAdapter;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class Deposit extends ContentItem {
    /**
     * Boxed Double, so it may be null; getLimit hands that null straight to the caller, and
     * unboxing it into a double would throw NullPointerException.
     */
    private Double limit;
    private String depositAccPercentActual;
    private String interestRate;
    private String productCode;
    private String contractId;
    private String contractNumber;
    /**
     * Primitive, so unlike every other value field here it can never be null; when no value is
     * given it holds 0.0, which is also what the no-argument constructor passes.
     */
    private double minimumAmount;
    /**
     * Gson reads and writes this field under the key "depositIsMove" rather than the field name;
     * isDepositIsRemove below is mapped the same way to "depositIsRemove".
     */
    @SerializedName("depositIsMove")
    private Boolean isDepositIsMove;
    @SerializedName("depositIsRemove")
    private Boolean isDepositIsRemove;
    /**
     * This field and the other final fields have no setter; their value comes only from a
     * constructor argument and is fixed from then on.
     */
    private final Boolean isProlongAuto;
    private final String depositPeriodPayPercent;
    private final String rateEarlyTermination;

    private final Double amountAvailForDebit;

    /**
     * Uses IsoDateTimeAdapter, while every other Date field below uses IsoDateAdapter, so a change
     * to one adapter class affects only the fields that name it.
     */
    @JsonAdapter(IsoDateTimeAdapter.class)
    private Date actual;
    @JsonAdapter(IsoDateAdapter.class)
    private Date openDate;
    @JsonAdapter(IsoDateAdapter.class)
    private Date closeDate;
    @JsonAdapter(IsoDateAdapter.class)
    private Date beginDate;
    @JsonAdapter(IsoDateAdapter.class)
    private Date endDate;
    @JsonAdapter(IsoDateAdapter.class)
    private Date depositBeginDate;
    @JsonAdapter(IsoDateAdapter.class)
    private Date depositEndDate;
    /**
     * The two partial dates are final, so unlike the other dates they can only be given through a
     * constructor.
     */
    @JsonAdapter(IsoDateAdapter.class)
    private final Date depositPartialBeginDate;
    @JsonAdapter(IsoDateAdapter.class)
    private final Date depositPartialEndDate;

    private String depositChangeInterest;
    private String interestAmountFact;
    private Integer depositCountProlong;
    private String depositPercentAcc;
    private String depositCloseAcc;

    /**
     * Integer rather than int, so it may be null, and callers of getPrcNow must check for null
     * before unboxing.
     */
    private final Integer prcNow;

    /**
     * Builds an instance with every field at its default. The mask 268435455 equals 2^28 − 1,
     * which sets the 28 lowest bits, one for each data parameter. The mask constructor therefore
     * swaps every argument for null, or 0 for minimumAmount, whatever placeholder values are
     * passed here.
     */
    public Deposit(){
        this(null, null, null, null, null, null,
                0, null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, null, 268435455, null);
    }

    public final Date getActual() {
        return actual;
    }

    public final Double getAmountAvailForDebit() {
        return amountAvailForDebit;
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

    public final String getContractNumber() {
        return contractNumber;
    }

    public final String getDepositAccPercentActual() {
        return depositAccPercentActual;
    }

    public final Date getDepositBeginDate() {
        return depositBeginDate;
    }

    public final String getDepositChangeInterest() {
        return depositChangeInterest;
    }

    public final String getDepositCloseAcc() {
        return depositCloseAcc;
    }

    public final Integer getDepositCountProlong() {
        return depositCountProlong;
    }

    public final Date getDepositEndDate() {
        return depositEndDate;
    }

    public final Date getDepositPartialBeginDate() {
        return depositPartialBeginDate;
    }

    public final Date getDepositPartialEndDate() {
        return depositPartialEndDate;
    }

    public final String getDepositPercentAcc() {
        return depositPercentAcc;
    }

    public final String getDepositPeriodPayPercent() {
        return depositPeriodPayPercent;
    }

    public final Date getEndDate() {
        return endDate;
    }

    public final String getInterestAmountFact() {
        return interestAmountFact;
    }

    public final String getInterestRate() {
        return interestRate;
    }

    public final Double getLimit() {
        return limit;
    }

    /**
     * Returns a primitive, so no null check is needed, unlike getLimit and getAmountAvailForDebit,
     * which may return null.
     */
    public final double getMinimumAmount() {
        return minimumAmount;
    }

    public final Date getOpenDate() {
        return openDate;
    }

    public final Integer getPrcNow() {
        return prcNow;
    }

    public final String getProductCode() {
        return productCode;
    }

    public final String getRateEarlyTermination() {
        return rateEarlyTermination;
    }

    /**
     * This getter, isDepositIsRemove and isProlongAuto return a Boolean that is null when no value
     * was given; using one directly in a condition unboxes it and throws NullPointerException on
     * null.
     */
    public final Boolean isDepositIsMove() {
        return isDepositIsMove;
    }

    public final Boolean isDepositIsRemove() {
        return isDepositIsRemove;
    }

    public final Boolean isProlongAuto() {
        return isProlongAuto;
    }

    /**
     * Like the other Date setters, this stores the passed reference itself, so later changes to
     * that Date object are seen through the getter.
     */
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

    public final void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public final void setDepositAccPercentActual(String depositAccPercentActual) {
        this.depositAccPercentActual = depositAccPercentActual;
    }

    public final void setDepositBeginDate(Date depositBeginDate) {
        this.depositBeginDate = depositBeginDate;
    }

    public final void setDepositChangeInterest(String depositChangeInterest) {
        this.depositChangeInterest = depositChangeInterest;
    }

    public final void setDepositCloseAcc(String depositCloseAcc) {
        this.depositCloseAcc = depositCloseAcc;
    }

    public final void setDepositCountProlong(Integer depositCountProlong) {
        this.depositCountProlong = depositCountProlong;
    }

    public final void setDepositEndDate(Date depositEndDate) {
        this.depositEndDate = depositEndDate;
    }

    public final void setDepositIsMove(Boolean isDepositIsMove) {
        this.isDepositIsMove = isDepositIsMove;
    }

    public final void setDepositIsRemove(Boolean isDepositIsRemove) {
        this.isDepositIsRemove = isDepositIsRemove;
    }

    public final void setDepositPercentAcc(String depositPercentAcc) {
        this.depositPercentAcc = depositPercentAcc;
    }

    public final void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public final void setInterestAmountFact(String interestAmountFact) {
        this.interestAmountFact = interestAmountFact;
    }

    public final void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public final void setLimit(Double limit) {
        this.limit = limit;
    }

    /**
     * Takes a primitive, so minimumAmount cannot be cleared to null, only set to a number such as
     * 0.
     */
    public final void setMinimumAmount(double minimumAmount) {
        this.minimumAmount = minimumAmount;
    }

    public final void setOpenDate(Date openDate) {
        this.openDate = openDate;
    }

    public final void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * Assigns each parameter to the field of the same name, with no checks, so nulls pass through
     * unchanged. No superclass constructor is called explicitly, so ContentItem's no-argument
     * constructor runs first.
     */
    public Deposit(Double limit, String depositAccPercentActual, String interestRate, String productCode, String contractId, String contractNumber, double minimumAmount, Boolean isDepositIsMove, Boolean isDepositIsRemove, Boolean isProlongAuto, String depositPeriodPayPercent, String rateEarlyTermination, Double amountAvailForDebit, Date actual, Date openDate, Date closeDate, Date beginDate, Date endDate, Date depositBeginDate, Date depositEndDate, Date depositPartialBeginDate, Date depositPartialEndDate, String depositChangeInterest, String interestAmountFact, Integer depositCountProlong, String depositPercentAcc, String depositCloseAcc, Integer prcNow) {
        this.limit = limit;
        this.depositAccPercentActual = depositAccPercentActual;
        this.interestRate = interestRate;
        this.productCode = productCode;
        this.contractId = contractId;
        this.contractNumber = contractNumber;
        this.minimumAmount = minimumAmount;
        this.isDepositIsMove = isDepositIsMove;
        this.isDepositIsRemove = isDepositIsRemove;
        this.isProlongAuto = isProlongAuto;
        this.depositPeriodPayPercent = depositPeriodPayPercent;
        this.rateEarlyTermination = rateEarlyTermination;
        this.amountAvailForDebit = amountAvailForDebit;
        this.actual = actual;
        this.openDate = openDate;
        this.closeDate = closeDate;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.depositBeginDate = depositBeginDate;
        this.depositEndDate = depositEndDate;
        this.depositPartialBeginDate = depositPartialBeginDate;
        this.depositPartialEndDate = depositPartialEndDate;
        this.depositChangeInterest = depositChangeInterest;
        this.interestAmountFact = interestAmountFact;
        this.depositCountProlong = depositCountProlong;
        this.depositPercentAcc = depositPercentAcc;
        this.depositCloseAcc = depositCloseAcc;
        this.prcNow = prcNow;
    }

    // Each set bit in defaultsMask replaces the matching argument with its default value.
    public Deposit(Double limit, String depositAccPercentActual, String interestRate, String productCode, String contractId, String contractNumber, double minimumAmount, Boolean isDepositIsMove, Boolean isDepositIsRemove, Boolean isProlongAuto, String depositPeriodPayPercent, String rateEarlyTermination, Double amountAvailForDebit, Date actual, Date openDate, Date closeDate, Date beginDate, Date endDate, Date depositBeginDate, Date depositEndDate, Date depositPartialBeginDate, Date depositPartialEndDate, String depositChangeInterest, String interestAmountFact, Integer depositCountProlong, String depositPercentAcc, String depositCloseAcc, Integer prcNow, int defaultsMask, DefaultConstructorMarker marker) {
        // The k-th parameter, counting from zero, is tested against the bit 1 << k. For example,
        // defaultsMask 65 is 1 + 64, so limit becomes null and minimumAmount becomes 0, while all
        // other arguments are kept. A mask of 0 forwards every argument unchanged, and bits above
        // 134217728 are never tested.
        this((defaultsMask & 1) != 0 ? (Double) null : limit, (defaultsMask & 2) != 0 ? (String) null : depositAccPercentActual, (defaultsMask & 4) != 0 ? (String) null : interestRate, (defaultsMask & 8) != 0 ? (String) null : productCode, (defaultsMask & 16) != 0 ? (String) null : contractId, (defaultsMask & 32) != 0 ? (String) null : contractNumber, (defaultsMask & 64) != 0 ? 0 : minimumAmount, (defaultsMask & 128) != 0 ? (Boolean) null : isDepositIsMove, (defaultsMask & 256) != 0 ? (Boolean) null : isDepositIsRemove, (defaultsMask & 512) != 0 ? (Boolean) null : isProlongAuto, (defaultsMask & 1024) != 0 ? (String) null : depositPeriodPayPercent, (defaultsMask & 2048) != 0 ? (String) null : rateEarlyTermination, (defaultsMask & 4096) != 0 ? (Double) null : amountAvailForDebit, (defaultsMask & 8192) != 0 ? (Date) null : actual, (defaultsMask & 16384) != 0 ? (Date) null : openDate, (defaultsMask & 32768) != 0 ? (Date) null : closeDate, (defaultsMask & 65536) != 0 ? (Date) null : beginDate, (defaultsMask & 131072) != 0 ? (Date) null : endDate, (defaultsMask & 262144) != 0 ? (Date) null : depositBeginDate, (defaultsMask & 524288) != 0 ? (Date) null : depositEndDate, (defaultsMask & 1048576) != 0 ? (Date) null : depositPartialBeginDate, (defaultsMask & 2097152) != 0 ? (Date) null : depositPartialEndDate, (defaultsMask & 4194304) != 0 ? (String) null : depositChangeInterest, (defaultsMask & 8388608) != 0 ? (String) null : interestAmountFact, (defaultsMask & 16777216) != 0 ? (Integer) null : depositCountProlong, (defaultsMask & 33554432) != 0 ? (String) null : depositPercentAcc, (defaultsMask & 67108864) != 0 ? (String) null : depositCloseAcc, (defaultsMask & 134217728) != 0 ? (Integer) null : prcNow);
    }
}
