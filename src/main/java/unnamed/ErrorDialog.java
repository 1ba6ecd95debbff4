/*
 * Shows an error message in an alert dialog with a fixed title, an error icon and a single close
 * button. The text travels in the fragment arguments and is read back in onCreate. If the target
 * fragment implements MessageDialogListener, tapping close calls its onRetry with the target
 * request code.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;

public class ErrorDialog extends DialogFragment {

    public static DialogFragment newInstance(String errorText) {
        DialogFragment fragment = new ErrorDialog();
        Bundle extras = new Bundle();
        extras.putString(AppConstants.BUNDLE_MESSAGE_KEY, errorText);
        fragment.setArguments(extras);
        return fragment;
    }

    private String message;

    private MessageDialogListener retryListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, message stays null and the dialog shows no text.
        Bundle extras = getArguments();
        if (extras != null) {
            message = extras.getString(AppConstants.BUNDLE_MESSAGE_KEY);
        }

        // A target that does not implement the listener is ignored, so the button then only closes
        // the dialog.
        if (getTargetFragment() != null && (getTargetFragment() instanceof MessageDialogListener)) {
            retryListener = (MessageDialogListener)  getTargetFragment();
        }
    }

    public interface MessageDialogListener {
        void onRetry(int requestCode);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Ошибка")
                .setMessage(message)
                .setIcon(R.drawable.dialog_icon_error)
                .setPositiveButton(getString(R.string.form_action_close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (retryListener != null) {
                            // The request code set with setTargetFragment lets one listener tell
                            // several error dialogs apart.
                            retryListener.onRetry(getTargetRequestCode());
                        }
                    }
                });
        return builder.create();
    }
}
