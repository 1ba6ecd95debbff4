/*
 * Gson adapter that writes and reads a Date as a day-only "yyyy-MM-dd" string, so any time of day
 * is dropped on write.
 */
package com.zalvilix.gosbankmobile.api.gsonadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

public class IsoDateAdapter extends TypeAdapter<Date> {

    private final DateFormatter dateAdapterCore = new DateFormatter("yyyy-MM-dd", false);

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

        // Parsing reads only from the start, so trailing text such as a time part is ignored; text
        // that does not match returns null.
        String dateAsString = in.nextString();
        return dateAdapterCore.parse(dateAsString);
    }
}
