/*
 * Formats and parses dates with a single SimpleDateFormat pattern, using the default locale and
 * time zone.
 */
package com.zalvilix.gosbankmobile.api.gsonadapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    
    private final String pattern;
    
    @SuppressWarnings("unused")
    private final boolean withTime;

    public DateFormatter(String format, boolean withTime) {
        this.pattern = format;
        this.withTime = withTime;
    }

    public String format(Date date) {
        // A new SimpleDateFormat for each call means no instance is shared between threads, since
        // that class is not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }

    /**
     * Any failure, including a null input or text that does not match, yields null instead of an
     * exception.
     */
    public Date parse(String dateAsString) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            return simpleDateFormat.parse(dateAsString);
        } catch (Exception e) {
            return null;
        }
    }
}
