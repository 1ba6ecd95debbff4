package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of the platform's default typefaces (a static field of Typeface, such as
 * MONOSPACE) with a font from the app's assets, so every view that uses it shows the app's font.
 */
public final class FontOverrider {
    private FontOverrider() {
    }

    public static void overrideFont(Context context, String defaultFontName, String assetPath) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            Field field = Typeface.class.getDeclaredField(defaultFontName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
