package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link in the browser. When nothing can open it, the callback gets the error text.
 */
public class UrlOpener {
    private final Context context;
    private final UrlOpenCallback callback;

    public UrlOpener(Context context, UrlOpenCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void open(String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            callback.onResult("Не удалось открыть ссылку " + url);
        }
    }

    public interface UrlOpenCallback {
        void onResult(String error);
    }
}
