/*
 * Models a payment card item on top of ContentItem. It holds card numbers, type and mode codes
 * with captions, a signature, a limit and interest rate, five Gson-adapted dates, a grace period
 * end kept as text, a nested CreditInformation and a contract identifier. The nineteen-argument
 * constructor is where every field is assigned, and the no-arg constructor reaches it through the
 * masked one with every bit set. Every field except expire has a setter; expire is final, so among
 * the shown methods only a constructor assigns it.
 */
package com.zalvilix.gosbankmobile.model;

import com.zalvilix.gosbankmobile.api.gsonadapter.IsoDateAdapter;
import com.zalvilix.gosbankmobile.api.gsonadapter.IsoDateTimeAdapter;

import java.util.Date;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.JsonAdapter;

public class Card extends ContentItem {
    /**
     * Only this date uses IsoDateTimeAdapter; beginDate, endDate, openDate and closeDate use
     * IsoDateAdapter.
     */
    @JsonAdapter(IsoDateTimeAdapter.class)
    private Date actual;
    @JsonAdapter(IsoDateAdapter.class)
    private Date beginDate;
    private String cardMode;
    private String cardModeCaption;
    private String cardNumber;

    /**
     * The JSON key is cardSign while the Java name is cardSignature, so renaming the field is
     * harmless but changing this annotation breaks the mapping to that key.
     */
    @SerializedName("cardSign")
    private String cardSignature;
    private String cardType;
    private String cardTypeCaption;
    @JsonAdapter(IsoDateAdapter.class)
    private Date closeDate;
    private String contractId;
    /**
     * A nested object that Gson reads from its own JSON object; Credit declares a field of the
     * same type.
     */
    private CreditInformation creditInformation;
    @JsonAdapter(IsoDateAdapter.class)
    private Date endDate;
    /**
     * This field is final with no setter, so it is set only in a constructor, and the no-arg
     * constructor leaves it null.
     */
    private final String expire;
    private String generalCardNumber;
    /**
     * This is kept as a raw String with no adapter, unlike the Date fields, so any date parsing is
     * left to callers.
     */
    private String gracePeriodEndDate;
    private String interestRate;
    /**
     * This is a boxed Double, so null is a possible value, for example after the no-arg
     * constructor, and unboxing it without a check throws NullPointerException.
     */
    private Double limit;
    @JsonAdapter(IsoDateAdapter.class)
    private Date openDate;
    private String vid;

    /**
     * Parameter order differs from field order and must match the masked constructor's delegation
     * exactly. Many neighbouring parameters share a type, so a swap would still compile.
     */
    public Card(String cardNumber, String generalCardNumber, Double limit, String interestRate, String cardType, String cardTypeCaption, String cardMode, String cardModeCaption, String cardSignature, Date actual, Date beginDate, Date endDate, Date openDate, Date closeDate, String gracePeriodEndDate, CreditInformation creditInformation, String vid, String expire, String contractId) {
        this.cardNumber = cardNumber;
        this.generalCardNumber = generalCardNumber;
        this.limit = limit;
        this.interestRate = interestRate;
        this.cardType = cardType;
        this.cardTypeCaption = cardTypeCaption;
        this.cardMode = cardMode;
        this.cardModeCaption = cardModeCaption;
        this.cardSignature = cardSignature;
        this.actual = actual;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.openDate = openDate;
        this.closeDate = closeDate;
        this.gracePeriodEndDate = gracePeriodEndDate;
        this.creditInformation = creditInformation;
        this.vid = vid;
        this.expire = expire;
        this.contractId = contractId;
    }

    public Card() {
        // 524287 is 2^19 - 1, which sets all nineteen mask bits, so every argument is replaced by
        // null and the nulls passed in are never used.
        this(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 524287, null);
    }

    public final Date getActual() {
        return this.actual;
    }

    public final Date getBeginDate() {
        return this.beginDate;
    }

    public final String getCardMode() {
        return this.cardMode;
    }

    public final String getCardModeCaption() {
        return this.cardModeCaption;
    }

    public final String getCardNumber() {
        return this.cardNumber;
    }

    public final String getCardSignature() {
        return this.cardSignature;
    }

    public final String getCardType() {
        return this.cardType;
    }

    public final String getCardTypeCaption() {
        return this.cardTypeCaption;
    }

    public final Date getCloseDate() {
        return this.closeDate;
    }

    public final String getContractId() {
        return this.contractId;
    }

    public final CreditInformation getCreditInformation() {
        return this.creditInformation;
    }

    public final Date getEndDate() {
        return this.endDate;
    }

    public final String getExpire() {
        return this.expire;
    }

    public final String getGeneralCardNumber() {
        return this.generalCardNumber;
    }

    public final String getGracePeriodEndDate() {
        return this.gracePeriodEndDate;
    }

    public final String getInterestRate() {
        return this.interestRate;
    }

    public final Double getLimit() {
        return this.limit;
    }

    public final Date getOpenDate() {
        return this.openDate;
    }

    public final String getVid() {
        return this.vid;
    }

    // Each set bit in mask replaces the matching argument with its default.
    public Card(String cardNumber, String generalCardNumber, Double limit, String interestRate, String cardType, String cardTypeCaption, String cardMode, String cardModeCaption, String cardSignature, Date actual, Date beginDate, Date endDate, Date openDate, Date closeDate, String gracePeriodEndDate, CreditInformation creditInformation, String vid, String expire, String contractId, int mask, DefaultConstructorMarker marker) {
        // Bit k, with value 2^k, guards the (k+1)-th parameter: 1 for cardNumber, 4 for limit and
        // 262144 for contractId. For example, mask 4 nulls only limit and passes the other
        // eighteen arguments through; marker is not read.
        this((mask & 1) != 0 ? null : cardNumber, (mask & 2) != 0 ? null : generalCardNumber, (mask & 4) != 0 ? null : limit,
                (mask & 8) != 0 ? null : interestRate, (mask & 16) != 0 ? null : cardType,
                (mask & 32) != 0 ? null : cardTypeCaption, (mask & 64) != 0 ? null : cardMode,
                (mask & 128) != 0 ? null : cardModeCaption, (mask & 256) != 0 ? null : cardSignature,
                (mask & 512) != 0 ? null : actual, (mask & 1024) != 0 ? null : beginDate,
                (mask & 2048) != 0 ? null : endDate, (mask & 4096) != 0 ? null : openDate,
                (mask & 8192) != 0 ? null : closeDate, (mask & 16384) != 0 ? null : gracePeriodEndDate,
                (32768 & mask) != 0 ? null : creditInformation, (65536 & mask) != 0 ? null : vid,
                (131072 & mask) != 0 ? null : expire, (mask & 262144) != 0 ? null : contractId);
    }

    public final void setActual(Date actual) {
        this.actual = actual;
    }

    public final void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public final void setCardMode(String cardMode) {
        this.cardMode = cardMode;
    }

    public final void setCardModeCaption(String cardModeCaption) {
        this.cardModeCaption = cardModeCaption;
    }

    public final void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public final void setCardSignature(String cardSignature) {
        this.cardSignature = cardSignature;
    }

    public final void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public final void setCardTypeCaption(String cardTypeCaption) {
        this.cardTypeCaption = cardTypeCaption;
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

    public final void setGeneralCardNumber(String generalCardNumber) {
        this.generalCardNumber = generalCardNumber;
    }

    public final void setGracePeriodEndDate(String gracePeriodEndDate) {
        this.gracePeriodEndDate = gracePeriodEndDate;
    }

    public final void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    /**
     * This replaces the boxed value, null included, and nothing checks its range or sign.
     */
    public final void setLimit(Double limit) {
        this.limit = limit;
    }

    public final void setOpenDate(Date openDate) {
        this.openDate = openDate;
    }

    public final void setVid(String vid) {
        this.vid = vid;
    }
}
