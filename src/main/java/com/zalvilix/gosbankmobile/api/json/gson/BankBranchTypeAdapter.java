/*
 * Converts a bank branch's JSON string code into a BankBranchType for Gson, and writes a branch
 * type back as its toString text.
 */
package com.zalvilix.gosbankmobile.api.json.gson;

import com.google.gson.TypeAdapter;
import com.zalvilix.gosbankmobile.model.BankBranchType;

import java.io.IOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public class BankBranchTypeAdapter extends TypeAdapter<BankBranchType> {
    @Override
    public BankBranchType read(final JsonReader in) {
        try {
            String typeStr = in.nextString();
            // Codes are compared exactly: "01" gives Office, "09" gives ATM, and any other string
            // falls through to Other.
            if (typeStr.equals("01"))
                return BankBranchType.Office;

            if (typeStr.equals("09"))
                return BankBranchType.ATM;

            return BankBranchType.Other;
        } catch (Exception e) {
            // This branch is reached when the token cannot be read as a string, such as an object
            // or an array; null is returned instead of failing the whole parse.
            return null;
        }
    }

    @Override
    public void write(final JsonWriter out, final BankBranchType value) throws IOException {
        out.value(value.toString());
    }
}
