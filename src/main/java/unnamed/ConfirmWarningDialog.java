/*
 * Shows a warning with two choices, fix or continue, and reports the choice to the target
 * fragment. The listener is looked up in onCreate, so the caller must set the target fragment
 * before showing the dialog. Without one, both buttons just close it.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.zalvilix.fl.R;

public class ConfirmWarningDialog extends DialogFragment {
    private WarningDialogListener listener;

    public static DialogFragment newInstance(String message) {
        DialogFragment fragment = new ConfirmWarningDialog();
        fragment.setArguments(new BundleBuilder()
                .putString("EXTRA_MESSAGE", message)
                .getBundle());
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up again on every onCreate, so after recreation the restored target becomes the
        // listener once more.
        if (getTargetFragment() != null && getTargetFragment() instanceof WarningDialogListener) {
            listener = (WarningDialogListener) getTargetFragment();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Внимание")
                .setMessage(getArguments().getString("EXTRA_MESSAGE"))
                .setIcon(R.drawable.dialog_icon_notify)
                .setNegativeButton("Исправить", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            listener.onFix();
                        }
                    }
                })
                .setPositiveButton("Продолжить", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            listener.onContinue();
                        }
                    }
                });
        return builder.create();
    }

    public interface WarningDialogListener {
        void onFix();
        void onContinue();
    }
}
