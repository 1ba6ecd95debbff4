package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalvilix.fl.R;

/**
 * Hands a letter to the platform's mail app (ACTION_SENDTO with a mailto: address); the user
 * sends it from there. When no app can take it, the listener gets a message saying so.
 */
public class MailSender {
    private final Context context;
    private final Listener listener;

    public MailSender(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A null address leaves the recipient for the user to fill in.
     */
    public void send(String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to != null ? Uri.encode(to) : "")));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            listener.onMessage(context.getString(R.string.product_export_no_mail_app));
        }
    }

    public interface Listener {
        void onMessage(String message);
    }
}
