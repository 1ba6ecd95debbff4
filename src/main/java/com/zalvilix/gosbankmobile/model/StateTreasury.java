/*
 * Plain Serializable bean of ten string fields, all null when built with the no-arg constructor.
 * Every field is a String, so the whole object can go through Java serialization. Getters and
 * setters read and replace single fields with no validation, and nothing checks that any field is
 * filled in.
 */
package com.zalvilix.gosbankmobile.model;

import java.io.Serializable;

public final class StateTreasury implements Serializable {
    private String code;
    private String accNumber;
    private String egrul;
    private String terr;
    private String kodterr;
    private String kekd;
    private String receiver;
    private String fullName;
    private String type;
    private String gibdd;

    public StateTreasury() {
        // Delegates with ten nulls, so both construction paths go through the same assignment
        // code.
        this(null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * Ten positional String parameters: the compiler cannot catch two arguments passed in the
     * wrong order, so keep the order code, accNumber, egrul, terr, kodterr, kekd, receiver,
     * fullName, type, gibdd.
     */
    public StateTreasury(String code, String accNumber, String egrul, String terr, String kodterr, String kekd, String receiver, String fullName, String type, String gibdd) {

        this.code = code;
        this.accNumber = accNumber;
        this.egrul = egrul;
        this.terr = terr;
        this.kodterr = kodterr;
        this.kekd = kekd;
        this.receiver = receiver;
        this.fullName = fullName;
        this.type = type;
        this.gibdd = gibdd;
    }

    public final String getAccNumber() {
        return this.accNumber;
    }

    public final String getCode() {
        return this.code;
    }

    public final String getEgrul() {
        return this.egrul;
    }

    public final String getFullName() {
        return this.fullName;
    }

    public final String getGibdd() {
        return this.gibdd;
    }

    public final String getKekd() {
        return this.kekd;
    }

    public final String getKodterr() {
        return this.kodterr;
    }

    public final String getReceiver() {
        return this.receiver;
    }

    public final String getTerr() {
        return this.terr;
    }

    public final String getType() {
        return this.type;
    }

    public final void setAccNumber(String accNumber) {
        this.accNumber = accNumber;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setEgrul(String egrul) {
        this.egrul = egrul;
    }

    public final void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public final void setGibdd(String gibdd) {
        this.gibdd = gibdd;
    }

    public final void setKekd(String kekd) {
        this.kekd = kekd;
    }

    public final void setKodterr(String kodterr) {
        this.kodterr = kodterr;
    }

    public final void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public final void setTerr(String terr) {
        this.terr = terr;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
