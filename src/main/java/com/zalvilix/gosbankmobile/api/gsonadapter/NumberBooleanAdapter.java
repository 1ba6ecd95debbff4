/*
 * Gson adapter that carries a Boolean as the string "1" or "0".
 */
package com.zalvilix.gosbankmobile.api.gsonadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class NumberBooleanAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {

        // Written as JSON strings, not as numbers.
        String booleanValueAsString = value ? "1" : "0";
        out.value(booleanValueAsString);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        // nextString also returns a numeric token as text, so a number 1 and a string "1" both
        // read as true; anything else reads as false.
        Boolean booleanValue = "1".equals(in.nextString());
        return booleanValue;
    }
}
