/*
 * Shows a validation message on a text field together with the app's validation_error icon.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.zalvilix.fl.R;

/**
 * Deprecated Class for showing errors in the app
 */
@Deprecated
public class ErrorHighlighter {

    public static void showError(Context context, TextView field, String text) {
        Drawable errorDrawable = context.getResources().getDrawable(R.drawable.validation_error);
        // setError with a Drawable needs the drawable's bounds already set; using the intrinsic
        // size draws the icon at its natural size.
        errorDrawable.setBounds(0, 0, errorDrawable.getIntrinsicWidth(), errorDrawable.getIntrinsicHeight());
        field.setError(text, errorDrawable);
    }
}
