/*
 * Serializable holder of six bank details stored as strings, each with a plain getter and setter.
 * The full constructor takes them in the order name, bic, correspondentAccount, payee, inn, kpp,
 * which differs from the field order. The no-arg and masked constructors both pass their values to
 * it, with null as the only default.
 */
package com.zalvilix.gosbankmobile.model;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class BankInformation implements Serializable {

    private String bic;
    private String correspondentAccount;
    private String inn;
    private String kpp;
    private String name;
    private String payee;

    public BankInformation(String name, String bic, String correspondentAccount, String payee, String inn, String kpp) {
        this.name = name;
        this.bic = bic;
        this.correspondentAccount = correspondentAccount;
        this.payee = payee;
        this.inn = inn;
        this.kpp = kpp;
    }

    public BankInformation() {
        this(null, null, null, null, null, null);
    }

    // Each set bit in mask replaces the matching argument with its default.
    public BankInformation(String name, String bic, String correspondentAccount, String payee, String inn, String kpp, int mask, DefaultConstructorMarker marker) {
        // Bits follow the constructor's parameter order, not the field order, so bit 1 nulls name
        // and bit 2 nulls bic. Since every default is null, mask 63 gives the same all-null object
        // as the no-arg constructor, and mask 0 passes all six arguments through; marker is not
        // read.
        this((mask & 1) != 0 ? null : name, (mask & 2) != 0 ? null : bic, (mask & 4) != 0 ? null : correspondentAccount,
                (mask & 8) != 0 ? null : payee, (mask & 16) != 0 ? null : inn,
                (mask & 32) != 0 ? null : kpp);
    }

    public final String getBic() {
        return this.bic;
    }

    public final String getCorrespondentAccount() {
        return this.correspondentAccount;
    }

    public final String getInn() {
        return this.inn;
    }

    public final String getKpp() {
        return this.kpp;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPayee() {
        return this.payee;
    }

    public final void setBic(String bic) {
        this.bic = bic;
    }

    public final void setCorrespondentAccount(String correspondentAccount) {
        this.correspondentAccount = correspondentAccount;
    }

    public final void setInn(String inn) {
        this.inn = inn;
    }

    public final void setKpp(String kpp) {
        this.kpp = kpp;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPayee(String payee) {
        this.payee = payee;
    }
}
