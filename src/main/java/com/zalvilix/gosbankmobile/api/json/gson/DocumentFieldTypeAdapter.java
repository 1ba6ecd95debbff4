/*
 * Maps a JSON string to the DocumentFieldType constant with exactly that case-sensitive name,
 * falls back to OTHER for anything unrecognised, and writes a constant back as its toString text.
 */
package com.zalvilix.gosbankmobile.api.json.gson;

import com.google.gson.TypeAdapter;
import com.zalvilix.gosbankmobile.model.processpayment.DocumentFieldType;

import java.io.IOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public class DocumentFieldTypeAdapter extends TypeAdapter<DocumentFieldType> {
    @Override
    public DocumentFieldType read(final JsonReader in) {
        try {
            // valueOf throws for a string that is not exactly a constant name, and nextString
            // throws for a non-string token; both cases land in the catch.
            return DocumentFieldType.valueOf(in.nextString());
        } catch (Exception e) {
            return DocumentFieldType.OTHER;
        }
    }

    @Override
    public void write(final JsonWriter out, final DocumentFieldType documentFieldType) throws IOException {
        out.value(documentFieldType.toString());
    }
}
