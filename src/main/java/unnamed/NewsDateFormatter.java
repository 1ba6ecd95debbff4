package unnamed;

/**
 * Formats the date of a news item or a message in its list row, in words with the time:
 * 17 декабря 2026, 14:05.
 */
public class NewsDateFormatter extends com.zalvilix.gosbankmobile.api.gsonadapter.DateFormatter {
    public NewsDateFormatter() {
        super("dd MMMM yyyy, HH:mm", true);
    }
}
