/*
 * Lets a document settings field be either a JSON array or a single object, and returns a
 * DocumentSetting array in both cases; a single object becomes an array of length one.
 */
package com.zalvilix.gosbankmobile.api.json.gson;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.zalvilix.gosbankmobile.model.DocumentSetting;

import java.lang.reflect.Type;

/**
 * Класс для десериализации JSON настроек документов или массива настроек документов
 */
public class DocumentSettingArrayDeserializer implements JsonDeserializer<DocumentSetting[]> {
    @Override
    public DocumentSetting[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return deserializeArray(json, typeOfT, context);
    }

    public DocumentSetting[] deserializeArray(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json instanceof JsonArray) {
            // A fresh Gson with no registered adapters parses the array, so its elements bypass
            // the adapters registered on the calling Gson, and the call cannot come back into this
            // deserializer.
            Gson gson = new Gson();
            return gson.fromJson(json, DocumentSetting[].class);

        } else {
            // Any non-array element takes this branch, not only an object, and is wrapped, so the
            // result has length one.
            DocumentSetting value = context.deserialize(json, DocumentSetting.class);
            return new DocumentSetting[] { value };
        }
    }
}
