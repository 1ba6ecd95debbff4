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
     * Content is passed through setContent into fields, not through the arguments Bundle.
     */
    public static ErrorDialogFragment2 newInstance(String message, String negativeLabel, String positiveLabel) {
        ErrorDialogFragment2 fragment = new ErrorDialogFragment2();
        fragment.setContent(message, negativeLabel, positiveLabel);

        return fragment;
    }

    private void setContent(String message, String negativeLabel, String positiveLabel) {
        this.message = message;
        this.negativeLabel = negativeLabel;
        this.positiveLabel = positiveLabel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener comes only from a target fragment that implements ErrorDialogListener.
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
                        // The target request code is passed as dialogId so one listener can tell
                        // several dialogs apart.
                        listener.onNegative(getTargetRequestCode());
                    }
                    // The dialog closes whether or not a listener is set.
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

    public interface ErrorDialogListener {
        void onPositive(int dialogId);

        void onNegative(int dialogId);
    }
}
