/*
 * Fixes the parent formatter to the numeric day.month.year pattern.
 */
package unnamed;

/**
 * Formats a date: 17.12.2026.
 */
public class DateFormatter2 extends com.zalvilix.gosbankmobile.api.gsonadapter.DateFormatter {
    public DateFormatter2() {
        super("dd.MM.yyyy", false);
    }
}
