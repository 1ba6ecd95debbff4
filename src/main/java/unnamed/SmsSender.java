package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalvilix.fl.R;

/**
 * Hands a text to the platform's SMS app (ACTION_SENDTO with smsto:); the user picks the
 * recipient and sends it there. When no app can take it, the listener gets a message saying so.
 */
public class SmsSender {
    private final Context context;
    private final Listener listener;

    public SmsSender(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void send(String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            listener.onMessage(context.getString(R.string.product_export_no_sms_app));
        }
    }

    public interface Listener {
        void onMessage(String message);
    }
}
