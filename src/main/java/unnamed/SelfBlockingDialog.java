/*
 * Shows an alert dialog asking for a self-blocking reason and passes the typed text to the target
 * fragment when it implements BlockingReasonListener. onCreate finds the listener. onCreateDialog
 * inflates the message and reason input into an AlertDialog with close and block buttons.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvilix.fl.R;

public class SelfBlockingDialog extends DialogFragment {

    private EditText reasonInput;
    /**
     * Null when no target fragment is set or the target does not implement BlockingReasonListener;
     * the block button then only closes the dialog.
     */
    private BlockingReasonListener listener;

    public static DialogFragment newInstance() {
        return new SelfBlockingDialog();
    }

    public interface BlockingReasonListener {
        void onReasonSubmitted(String reason);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getTargetFragment() != null && getTargetFragment() instanceof BlockingReasonListener) {
            listener = (BlockingReasonListener) getTargetFragment();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because AlertDialog attaches it through setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_self_blocking_content, null);
        reasonInput = (EditText) view.findViewById(R.id.dialog_self_blocking_content_reason_view);
        reasonInput.setHint(getString(R.string.form_blocking_reason_hint));
        TextView messageView = (TextView) view.findViewById(R.id.dialog_self_blocking_content_message_view);
        messageView.setText(R.string.form_blocking_reason_message);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // AlertDialog closes itself after either button, so the close handler needs no code.
        builder.setTitle(R.string.form_blocking_reason_title)
                .setIcon(R.drawable.dialog_icon_notify)
                .setNegativeButton(getString(R.string.form_action_close), (dialogInterface, which) -> {
                    // nothing
                })
                .setView(view)
                .setPositiveButton(getString(R.string.form_blocking_reason_action_block), (dialogInterface, which) -> {
                    // The text is passed as typed, including an empty string; no check is made
                    // here.
                    if (listener != null) {
                        listener.onReasonSubmitted(reasonInput.getText().toString());
                    }
                });

        Dialog dialog = builder.create();

        return dialog;
    }
}
