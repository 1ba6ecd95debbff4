/*
 * Turns a confirmation token field into a List of ConfirmationInfo.Token, whether it arrives as
 * one JSON object or as an array of objects, so callers get a list in both cases. deserialize only
 * forwards to deserializeTokens, which hands each object back to the Gson context for the actual
 * field mapping.
 */
package com.zalvilix.gosbankmobile.api.json.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Класс для десериализации JSON токена подтверждения или массива токенов подтверждения
 */
public class ConfirmationTokenListDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return deserializeTokens(json, typeOfT, context);
    }

    public List<ConfirmationInfo.Token> deserializeTokens(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        ArrayList<ConfirmationInfo.Token> list = new ArrayList<>();
        if (json.isJsonArray()) {
            JsonArray entries = json.getAsJsonArray();
            for (JsonElement entry : entries) {
                // Each element goes through the context, so any adapter registered for Token on
                // the calling Gson still applies; an array [a, b] yields a two-element list in the
                // same order.
                ConfirmationInfo.Token confirmationInfo = context.deserialize(entry, ConfirmationInfo.Token.class);
                list.add(confirmationInfo);
            }

        } else if (json.isJsonObject()) {
            // A lone object becomes a one-element list.
            ConfirmationInfo.Token token = context.deserialize(json, ConfirmationInfo.Token.class);
            list.add(token);
        }
        // A primitive or null element matches neither branch and yields an empty list rather than
        // null.
        return list;
    }
}
