/*
 * Gson adapter for a date-time string with milliseconds and no zone, read and written in the
 * default time zone.
 */
package com.zalvilix.gosbankmobile.api.gsonadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

public class IsoDateTimeAdapter extends TypeAdapter<Date> {

    private final DateFormatter dateAdapterCore = new DateFormatter("yyyy-MM-dd'T'HH:mm:ss.SSS", true);

    @Override
    public void write(JsonWriter out, Date value) throws IOException {

        // A null date is written as JSON null and never reaches the formatter.
        if (value == null) {
            out.nullValue();
            return;
        }

        String dateFormatAsString = dateAdapterCore.format(value);
        out.value(dateFormatAsString);
    }

    @Override
    public Date read(JsonReader in) throws IOException {

        // The pattern needs the dot and milliseconds, so a value that ends at seconds does not
        // match and reads as null.
        String dateAsString = in.nextString();
        return dateAdapterCore.parse(dateAsString);
    }
}
