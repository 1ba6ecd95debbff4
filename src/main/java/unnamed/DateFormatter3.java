package unnamed;

/**
 * Formats a date with its time: 17.12.2026 14:05.
 */
public class DateFormatter3 extends com.zalvilix.gosbankmobile.api.gsonadapter.DateFormatter {
    public DateFormatter3() {
        super("dd.MM.yyyy HH:mm", true);
    }
}
