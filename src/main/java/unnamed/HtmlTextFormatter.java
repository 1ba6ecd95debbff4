package unnamed;

import android.text.Html;

/**
 * Turns a server's HTML description into plain text for labels, rows and dialogs.
 */
public class HtmlTextFormatter {
    public static String format(String html) {
        return Html.fromHtml(html).toString();
    }
}
