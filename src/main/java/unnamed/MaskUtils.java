package unnamed;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Tells what a mask token accepts. A token pattern is the body of a character class, such as
 * "0-9" or "a-zA-Zа-яА-Я", tried on a sample digit and sample letters.
 */
public final class MaskUtils {

    private MaskUtils() {
    }

    public static boolean isDigitPattern(String tokenRegex) {
        return accepts(tokenRegex, "5") && !acceptsLetter(tokenRegex);
    }

    public static boolean isLetterPattern(String tokenRegex) {
        return acceptsLetter(tokenRegex) && !accepts(tokenRegex, "5");
    }

    public static boolean isAlphanumericPattern(String tokenRegex) {
        return acceptsLetter(tokenRegex) && accepts(tokenRegex, "5");
    }

    private static boolean acceptsLetter(String tokenRegex) {
        return accepts(tokenRegex, "g") || accepts(tokenRegex, "G") || accepts(tokenRegex, "ж") || accepts(tokenRegex, "Ж");
    }

    private static boolean accepts(String tokenRegex, String sample) {
        try {
            return Pattern.compile("[" + tokenRegex + "]").matcher(sample).matches();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
