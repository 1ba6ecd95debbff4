/*
 * Single-code entry step that shows a message from its arguments and sends the typed code, with
 * its target request code, to the parent fragment. The request code lets one parent tell several
 * instances apart, and an optional resend link forwards its request the same way. The next button
 * or the keyboard done action submits, and an empty code only shows a toast.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilix.fl.R;

public class PinConfirmationFragment extends Fragment {
    private PinConfirmationListener listener;

    private EditText codeView;

    /**
     * Plain instances hide the resend link.
     */
    public static Fragment newInstance(final String message) {
        return newInstanceWithResend(message, false);
    }

    public static Fragment newInstanceWithResend(final String message, final boolean resend) {
        final PinConfirmationFragment fragment = new PinConfirmationFragment();
        // Message and flag travel in the arguments, which onCreateView reads back.
        final Bundle arguments = new BundleBuilder()
                .putString("EXTRA_MESSAGE", message)
                .putBoolean("EXTRA_RESEND", Boolean.valueOf(resend))
                .getBundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    private boolean validateCode() {
        if (TextUtils.isEmpty(codeView.getText())) {
            Toast.makeText(getActivity(), getString(R.string.form_validation_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void submitCode() {
        // Requires a parent implementing PinConfirmationListener, because listener is null
        // otherwise.
        if (validateCode())
            listener.onCodeConfirmed(codeView.getText().toString(), getTargetRequestCode());
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getParentFragment() != null && getParentFragment() instanceof PinConfirmationListener) {
            this.listener = (PinConfirmationListener) getParentFragment();
        }
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_pin_confirmation, container, false);

        codeView = (EditText) view.findViewById(R.id.fragment_pin_confirmation_code_view);
        codeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    submitCode();
                return false;
            }
        });

        ((TextView) view.findViewById(R.id.fragment_pin_confirmation_message_view)).setText(getArguments()
                .getString("EXTRA_MESSAGE"));

        view.findViewById(R.id.fragment_pin_confirmation_next_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                submitCode();
            }
        });

        final View resendView = view.findViewById(R.id.fragment_pin_confirmation_resend_view);

        // Only with the flag set does the link get a click handler and become visible. Its click,
        // like submitCode, needs a parent that implements the listener.
        if (getArguments().getBoolean("EXTRA_RESEND")) {
            resendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    listener.onResendRequested(getTargetRequestCode());
                }
            });
            resendView.setVisibility(View.VISIBLE);
        } else
            resendView.setVisibility(View.GONE);

        return view;
    }
}
