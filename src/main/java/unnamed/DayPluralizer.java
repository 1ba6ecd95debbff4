/*
 * Chooses the Russian form of "day" for a count, e.g. 21 → день, 23 → дня, 112 → дней.
 */
package unnamed;

public class DayPluralizer {
    public String pluralizeDays(int days) {
        int tens = days % 10;
        // 11..14 always take the genitive plural
        if (days % 100 >= 11 && days % 100 <= 14) {
            return "дней";
        }
        return tens == 2 || tens == 3 || tens == 4
                ? "дня"
                : tens == 1 ? "день" : "дней";
    }
}
