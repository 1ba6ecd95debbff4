/*
 * Pie-chart slice for a category that owns an array of Item entries plus optional debit and credit
 * totals, with Gson deserializers for item and transaction arrays. Both deserializers accept a
 * JSON array or a single element and turn the single case into a one-element array, so either
 * shape reads into the same model.
 */
package com.zalvilix.gosbankmobile.model.pfm;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Statistic extends PieChartItem implements Serializable {

    /**
     * Final with no setter, so the credit total is fixed at construction while the debit total
     * stays mutable.
     */
    private final Double amountCredit;
    private Double amountDebit;
    private Category category;
    private final Item[] items;

    public Statistic(Category category, Item[] items, Double amountDebit, Double amountCredit) {
        // Rejects a null array; the field is final, so getItems can always copy it.
        Intrinsics.checkParameterIsNotNull(items, "items");
        this.category = category;
        this.items = items;
        this.amountDebit = amountDebit;
        this.amountCredit = amountCredit;
    }

    public final Category getCategory() {
        return this.category;
    }

    public final void setCategory(Category category) {
        this.category = category;
    }

    public final List<Item> getItems() {
        Item[] array = items;
        // Copies first, so changes made through the returned fixed-size list do not reach the
        // stored array.
        List<Item> asList = Arrays.asList((Item[]) Arrays.copyOf(array, array.length));
        Intrinsics.checkExpressionValueIsNotNull(asList, "Arrays.asList<Item>(*items)");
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

    // Each set bit in mask replaces the matching argument with its default value
    public Statistic(Category category, Item[] items, Double amountDebit, Double amountCredit, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 substitutes a fresh empty array rather than null, which keeps the non-null check
        // in the main constructor satisfied.
        this((mask & 1) != 0 ? null : category,
                (mask & 2) != 0 ? new Item[0] : items,
                (mask & 4) != 0 ? null : amountDebit,
                (mask & 8) != 0 ? null : amountCredit);
    }

    public Statistic() {
        // Mask 13 sets bits 1, 4 and 8, nulling the category and both amounts while keeping the
        // empty array passed in.
        this(null, (Item[]) new Item[0], null, null, 13, null);
    }

    /**
     * Accepts both shapes of the items value. In the json.isJsonArray() branch, each element of json.getAsJsonArray()
     * becomes one Item. Any other element is read as a single Item and wrapped in a one-element
     * array.
     */
    public static final class ItemsDeserializer implements JsonDeserializer<Item[]> {
        @Override
        public Item[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            Intrinsics.checkParameterIsNotNull(json, "json");
            Intrinsics.checkParameterIsNotNull(typeOfT, "typeOfT");
            Intrinsics.checkParameterIsNotNull(context, "context");

            if (json.isJsonArray()) {
                // Sized from the JSON array, so an empty array yields an empty Item[].
                Item[] result = new Item[json.getAsJsonArray().size()];
                int i = 0;
                for (int size = json.getAsJsonArray().size(); i < size; i++) {
                    // Each element goes through the context, so adapters registered with the
                    // calling Gson apply to it.
                    result[i] = (Item) context.deserialize(json.getAsJsonArray().get(i), Item.class);
                }
                return result;
            }
            JsonElement item = json;
            return new Item[]{(Item) context.deserialize(item, Item.class)};
        }
    }

    public static final class TransactionsDeserializer implements JsonDeserializer<Transaction[]> {
        @Override
        public Transaction[] deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {

                Intrinsics.checkParameterIsNotNull(jsonElement, "json");
                Intrinsics.checkParameterIsNotNull(type, "typeOfT");
                Intrinsics.checkParameterIsNotNull(jsonDeserializationContext, "context");
                if (jsonElement.isJsonArray()) {
                    // This branch parses with a new default Gson instead of the context, so
                    // adapters registered with the caller are not applied to array elements.
                    Gson gson = new Gson();
                    Object parsed = gson.fromJson(jsonElement, Transaction[].class);
                    Intrinsics.checkExpressionValueIsNotNull(parsed, "Gson().fromJson(json, Ar\u2026Transaction>::class.java)");
                    return (Transaction[]) parsed;
                }
                Transaction child = (Transaction) jsonDeserializationContext.deserialize(jsonElement, Transaction.class);
                // A JSON null makes the context return null, which this check turns into an
                // exception instead of a one-element array holding null.
                Intrinsics.checkExpressionValueIsNotNull(child, "child");
                return new Transaction[]{child};

        }
    }
}
