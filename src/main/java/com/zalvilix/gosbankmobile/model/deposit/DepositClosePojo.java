/*
 * Mutable serializable holder for three nullable strings, an id and two account numbers, each set
 * through a constructor or a setter and read back unchanged; no field is validated.
 */
package com.zalvilix.gosbankmobile.model.deposit;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DepositClosePojo implements Serializable {

    private String id;
    private String accNumber;
    private String endAccNumber;

    public DepositClosePojo(String id, String accNumber, String endAccNumber) {
        this.id = id;
        this.accNumber = accNumber;
        this.endAccNumber = endAccNumber;
    }

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public DepositClosePojo() {
        this(null, null, null);
    }

    public final String getAccNumber() {
        return accNumber;
    }

    public final String getEndAccNumber() {
        return endAccNumber;
    }

    public final String getId() {
        return id;
    }

    public final void setAccNumber(String accNumber) {
        this.accNumber = accNumber;
    }

    public final void setEndAccNumber(String endAccNumber) {
        this.endAccNumber = endAccNumber;
    }

    public final void setId(String id) {
        this.id = id;
    }

    // Each set bit in mask replaces the matching argument with its default value
    public DepositClosePojo(String id, String accNumber, String endAccNumber, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Every default here is null, so a set bit can only null its argument; for example mask 5
        // (bits 1 and 4) keeps accNumber and nulls id and endAccNumber.
        this((mask & 1) != 0 ? null : id,
                (mask & 2) != 0 ? null : accNumber,
                (mask & 4) != 0 ? null : endAccNumber);
    }
}
