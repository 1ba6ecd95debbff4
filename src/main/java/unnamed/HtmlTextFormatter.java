package unnamed;

import android.text.Html;

/**
 * Turns an HTML description from the server into plain text: tags dropped, entities decoded.
 */
public class HtmlTextFormatter {
    public static String format(String html) {
        return Html.fromHtml(html).toString().trim();
    }
}
