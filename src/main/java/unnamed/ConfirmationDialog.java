/*
 * Asks the user for a confirmation code in a non-cancelable dialog and reports it to the target
 * fragment. onCreate reads the message, attempts text and document id from the arguments, and
 * takes the target as PasswordConfirmationListener and/or CodeConfirmationListener. onCreateView
 * builds the message and input and opens the soft keyboard. Its confirm and cancel buttons hide
 * the keyboard again and call the matching listener.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvilix.fl.R;

public class ConfirmationDialog extends BaseDialogFragment {

    /**
     * Set only when the target fragment implements the deprecated PasswordConfirmationListener; on
     * confirm it takes precedence over cancelListener.
     */
    private PasswordConfirmationListener listener;
    /**
     * On confirm it receives the code with the target request code. On cancel it gets onCancelled
     * only if it also implements CancelableConfirmationListener.
     */
    private CodeConfirmationListener cancelListener;

    private String message;
    private String documentId;
    private String attemptsText;

    /**
     * With passwordMode false the input accepts digits only; when true it takes masked text with
     * an optional hint.
     */
    private boolean passwordMode = false;
    private boolean showPasswordHint = true;

    private EditText codeInput;

    public static ConfirmationDialog newInstance(String message, String attempts, String documentId) {
        ConfirmationDialog dialog = new ConfirmationDialog();
        Bundle args = new Bundle();
        args.putString("EXTRA_MESSAGE", message);
        args.putString("EXTRA_ATTEMPTS", attempts);
        args.putString("EXTRA_DOCUMENT", documentId);
        dialog.setArguments(args);

        return dialog;
    }

    public static DialogFragment newInstance(String message, String documentId) {
        // Passes null attempts, so no attempts line is appended to the message.
        return newInstance(message, null, documentId);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it opens the keyboard only if it is hidden
        // at that moment.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs codeInput, so it must only run after onCreateView has set it.
        imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            message = getArguments().getString("EXTRA_MESSAGE");
            attemptsText = getArguments().getString("EXTRA_ATTEMPTS");
            documentId = getArguments().getString("EXTRA_DOCUMENT");
        }

        if (getTargetFragment() != null && getTargetFragment() instanceof PasswordConfirmationListener) {
            listener = (PasswordConfirmationListener) getTargetFragment();
        }

        if (getTargetFragment() != null && getTargetFragment() instanceof CodeConfirmationListener) {
            cancelListener = (CodeConfirmationListener) getTargetFragment();
        }

        // Back presses and outside taps do not close the dialog; only the confirm and cancel
        // buttons do.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_confirmation, container, false);

        TextView messageView = (TextView) v.findViewById(R.id.dialog_message);
        StringBuilder sb = new StringBuilder(message);
        // For example, message "Enter code" with attempts "2" becomes "Enter code", a line break
        // and "(осталось попыток: 2)"; null or empty attempts leave the message unchanged.
        if (!TextUtils.isEmpty(attemptsText)) {
            sb.append(String.format("\n(осталось попыток: %s)", attemptsText));
        }
        messageView.setText(sb.toString());

        codeInput = (EditText) v.findViewById(R.id.dialog_confirmation_edit_view);

        if (passwordMode) {
            if (showPasswordHint) {
                codeInput.setHint("Password");
            }
            codeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        v.findViewById(R.id.process_payment_confirmation_confirm).setOnClickListener(view -> {
            String code = codeInput.getText().toString();
            // An empty code is ignored: the dialog stays open and no listener is called.
            if (!TextUtils.isEmpty(code)) {
                hideKeyboard();

                if (listener != null) {
                    listener.onPasswordConfirmed(documentId, code);
                } else if (cancelListener != null) {
                    cancelListener.onCodeConfirmed(getTargetRequestCode(), code);
                }

                dismiss();
            }
        });

        v.findViewById(R.id.process_payment_confirmation_cancel).setOnClickListener(view -> {
            hideKeyboard();
            dismiss();

            // The cancel callback runs after dismiss(), and only for a target implementing
            // CancelableConfirmationListener; a plain CodeConfirmationListener target is not told
            // about cancellation.
            if (cancelListener != null && cancelListener instanceof CancelableConfirmationListener) {
                ((CancelableConfirmationListener) cancelListener).onCancelled();
            }
        });

        showKeyboard();

        return v;
    }

    @Deprecated
    public interface PasswordConfirmationListener {
        void onPasswordConfirmed(String documentId, String code);
    }

    public interface CodeConfirmationListener {
        void onCodeConfirmed(int requestCode, String code);
    }

    public interface CancelableConfirmationListener extends CodeConfirmationListener {
        void onCancelled();
    }
}
