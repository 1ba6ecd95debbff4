/*
 * Shows an alert with a fixed title, an error icon, a message and negative and positive buttons.
 * Each button tells a target fragment that implements ErrorDialogListener, passing the target
 * request code, and then dismisses. The texts go through the arguments Bundle and are read back in
 * onCreate.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.zalvilix.fl.R;

public class ErrorDialogFragment2 extends DialogFragment {
    private String message;
    private String negativeLabel;
    private String positiveLabel;
    private ErrorDialogListener listener;

    /**
     * Content is passed through setContent into the arguments Bundle, so a recreated dialog keeps it.
     */
    public static ErrorDialogFragment2 newInstance(String message, String negativeLabel, String positiveLabel) {
        ErrorDialogFragment2 fragment = new ErrorDialogFragment2();
        fragment.setContent(message, negativeLabel, positiveLabel);

        return fragment;
    }

    /**
     * Keys here must match the ones read in onCreate.
     */
    private void setContent(String message, String negativeLabel, String positiveLabel) {
        setArguments(new BundleBuilder().putString("EXTRA_MESSAGE", message)
                .putString("EXTRA_NEGATIVE_LABEL", negativeLabel)
                .putString("EXTRA_POSITIVE_LABEL", positiveLabel).getBundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments Bundle exists; a fragment not built by newInstance has none, and
        // this line then throws NullPointerException.
        this.message = getArguments().getString("EXTRA_MESSAGE");
        this.negativeLabel = getArguments().getString("EXTRA_NEGATIVE_LABEL");
        this.positiveLabel = getArguments().getString("EXTRA_POSITIVE_LABEL");

        // If there is no target fragment, or it does not implement ErrorDialogListener, listener
        // stays null and the buttons only dismiss.
        if (getTargetFragment() != null && getTargetFragment() instanceof ErrorDialogListener) {
            this.listener = (ErrorDialogListener) getTargetFragment();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle("Ошибка")
                .setMessage(message)
                .setIcon(R.drawable.dialog_icon_error)
                .setNegativeButton(negativeLabel, (dialog, which) -> {
                    if (listener != null) {
                        // The target request code is the dialogId, so one listener can handle
                        // several error dialogs.
                        listener.onNegative(getTargetRequestCode());
                    }
                    dismiss();
                })
                .setPositiveButton(positiveLabel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onPositive(getTargetRequestCode());
                    }
                    dismiss();
                });

        return builder.create();
    }

    /**
     * Both methods receive the target request code that was set on this fragment.
     */
    public interface ErrorDialogListener {
        void onPositive(int dialogId);

        void onNegative(int dialogId);
    }
}
