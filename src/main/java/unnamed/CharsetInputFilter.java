/*
 * Input filter that accepts an edit only if every inserted character appears in the allowed
 * string.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

public class CharsetInputFilter implements InputFilter {
    private String allowedChars;

    public CharsetInputFilter(String allowedChars) {
        this.allowedChars = allowedChars;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; ++i) {
            if (!allowedChars.contains(String.valueOf(source.charAt(i)))) {
                // One bad character drops the whole insertion: with allowed "0123456789", pasting
                // "12a" inserts nothing.
                return "";
            }
        }
        return null;
    }
}
