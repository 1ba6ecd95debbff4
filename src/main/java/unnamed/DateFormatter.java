package unnamed;

/**
 * Formats a date in words, as the date pickers fill their fields (17 декабря 2026); the same pattern parses it back.
 */
public class DateFormatter extends com.zalvilix.gosbankmobile.api.gsonadapter.DateFormatter {
    public DateFormatter() {
        super("dd MMMM yyyy", false);
    }
}
