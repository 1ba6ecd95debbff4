/*
 * Pie-chart slice that groups transactions under one subcategory, with optional debit and credit
 * totals, and inherits the slice's drawing state from PieChartItem. The transactions array is held
 * by reference and must be non-null, and getTransactions hands out a list over a copy of it.
 */
package com.zalvilix.gosbankmobile.model.pfm;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Item extends PieChartItem implements Serializable {

    private Double amountCredit;
    private Double amountDebit;
    private SubCategory subCategory;
    private Transaction[] transactions;

    public Item(SubCategory category, Transaction[] transactions, Double amountDebit, Double amountCredit) {
        // Rejects a null array; there is no setter for it, so getTransactions can always copy it.
        Intrinsics.checkParameterIsNotNull(transactions, "transactions");
        this.subCategory = category;
        this.transactions = transactions;
        this.amountDebit = amountDebit;
        this.amountCredit = amountCredit;
    }

    public Item() {
        // Mask 13 is bits 1, 4 and 8, so the subcategory and both amounts become null; bit 2 is
        // clear, so the empty array passed here is kept.
        this(null, (Transaction[]) new Transaction[0], null, null, 13, null);
    }

    public final SubCategory getSubCategory() {
        return this.subCategory;
    }

    public final void setSubCategory(SubCategory subCategory) {
        this.subCategory = subCategory;
    }

    public final List<Transaction> getTransactions() {
        Transaction[] array = transactions;
        // The list wraps a copy, so setting its elements leaves the stored array untouched; it is
        // fixed-size, so add or remove throw.
        List<Transaction> asList = Arrays.asList((Transaction[]) Arrays.copyOf(array, array.length));
        Intrinsics.checkExpressionValueIsNotNull(asList, "Arrays.asList<Transaction>(*transactions)");
        return asList;
    }

    public final Double getAmountDebit() {
        return this.amountDebit;
    }

    public final void setAmountDebit(Double amountDebit) {
        this.amountDebit = amountDebit;
    }

    public final Double getAmountCredit() {
        return this.amountCredit;
    }

    public final void setAmountCredit(Double amountCredit) {
        this.amountCredit = amountCredit;
    }

    // Each set bit in mask replaces the matching argument with its default value
    public Item(SubCategory subCategory, Transaction[] transactions, Double amountDebit, Double amountCredit, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? null : subCategory,
                (mask & 2) != 0 ? new Transaction[0] : transactions,
                (mask & 4) != 0 ? null : amountDebit,
                (mask & 8) != 0 ? null : amountCredit);
    }
}
