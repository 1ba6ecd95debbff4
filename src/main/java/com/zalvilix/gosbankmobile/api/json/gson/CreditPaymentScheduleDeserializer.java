/*
 * Accepts a credit payment schedule given either as a single JSON object or as an array, and
 * returns it as a List of CreditPaymentSchedule in both cases. deserialize delegates to
 * deserializeList, and each entry is converted by the Gson context rather than by this class.
 */
package com.zalvilix.gosbankmobile.api.json.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.zalvilix.gosbankmobile.model.creditpayment.CreditPaymentSchedule;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Класс для десериализации JSON расписания платежей (продукт Кредит)
 */
public class CreditPaymentScheduleDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return deserializeList(json, typeOfT, context);
    }

    /**
     * typeOfT is ignored; the element type is fixed to CreditPaymentSchedule whatever list type
     * Gson asked for.
     */
    public List<CreditPaymentSchedule> deserializeList(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        ArrayList<CreditPaymentSchedule> list = new ArrayList<CreditPaymentSchedule>();
        if (json.isJsonArray()) {
            JsonArray entries = json.getAsJsonArray();
            for (JsonElement entry : entries) {
                // Delegating each entry keeps any adapter registered for CreditPaymentSchedule in
                // effect; three array entries give a three-element list in the same order.
                CreditPaymentSchedule creditPaymentSchedule = context.deserialize(entry, CreditPaymentSchedule.class);
                list.add(creditPaymentSchedule);
            }
        } else if (json.isJsonObject()) {
            // Wrapping the single object keeps the return shape the same as in the array case.
            CreditPaymentSchedule creditPaymentSchedule = context.deserialize(json, CreditPaymentSchedule.class);
            list.add(creditPaymentSchedule);
        }
        // Input that is neither an array nor an object produces an empty list, not null.
        return list;
    }
}
