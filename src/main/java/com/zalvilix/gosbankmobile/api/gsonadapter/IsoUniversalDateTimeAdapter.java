/*
 * Gson adapter that reads either a date-only or a full date-time string, choosing the pattern for
 * each value by whether its text contains a T.
 */
package com.zalvilix.gosbankmobile.api.gsonadapter;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

public class IsoUniversalDateTimeAdapter extends TypeAdapter<Date> {

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        throw new IOException("Write operation does not implemented");
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        final String dateAsString = in.nextString();
        final Date date;
        // Empty text reads as null without trying either pattern.
        if (!TextUtils.isEmpty(dateAsString)) {
            final DateFormatter dateAdapterCore;
            // A value containing a T is parsed with the millisecond date-time pattern and any
            // other value with yyyy-MM-dd. A T value that ends at seconds still fails that pattern
            // and yields null.
            if (dateAsString.contains("T")) {
                dateAdapterCore = new DateFormatter("yyyy-MM-dd'T'HH:mm:ss.SSS", true);
            } else {
                dateAdapterCore = new DateFormatter("yyyy-MM-dd", false);
            }
            date = dateAdapterCore.parse(dateAsString);
        } else {
            date = null;
        }

        return date;
    }

}
