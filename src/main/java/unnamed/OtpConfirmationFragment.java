/*
 * Shows a spinner of OTP tokens and a code field, and passes the chosen token's id with the typed
 * code to the parent fragment. The tokens and two messages travel in the arguments bundle built by
 * newInstance. onCreate unpacks them and onCreateView shapes the layout from them. With no tokens
 * the form is hidden and only a notice remains; otherwise the next button or the keyboard done
 * action submits.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

import java.util.ArrayList;
import java.util.List;

public class OtpConfirmationFragment extends Fragment {
    /**
     * Null unless the parent implements OtpConfirmationListener, and submitOtp then does nothing.
     */
    private OtpConfirmationListener listener;

    private Spinner tokenSpinner;

    private EditText codeView;

    private TextView messageView;

    private View nextButton;

    // extra
    private String codeMessage, tokenMessage;

    // data
    private ArrayList<ConfirmationInfo.Token> tokens = new ArrayList<>();

    public static Fragment newInstance(List<ConfirmationInfo.Token> tokens, String tokenMessage, String codeMessage) {
        final Fragment fragment = new OtpConfirmationFragment();
        Bundle args = new Bundle();
        // Copied into an ArrayList because putSerializable needs a Serializable value, so the
        // token type must be serializable too.
        args.putSerializable("EXTRA_TOKENS", new ArrayList<>(tokens));
        args.putString("EXTRA_TOKEN_MESSAGE", tokenMessage);
        args.putString("EXTRA_CODE_MESSAGE", codeMessage);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean validateCode() {
        if (TextUtils.isEmpty(codeView.getText())) {
            Toast.makeText(getActivity(), getString(R.string.form_validation_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void submitOtp() {
        // Submit handlers exist only when tokens is non-empty, so the spinner has items and one is
        // selected.
        final ConfirmationInfo.Token token = (ConfirmationInfo.Token) tokenSpinner.getSelectedItem();
        if (listener != null && validateCode())
            listener.onOtpSubmitted(new OtpConfirmationData(token.getId(), codeView.getText().toString()),
                    getTargetRequestCode());
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getParentFragment() != null && getParentFragment() instanceof OtpConfirmationListener)
            this.listener = (OtpConfirmationListener) getParentFragment();
        tokenMessage = getArguments().getString("EXTRA_TOKEN_MESSAGE");
        codeMessage = getArguments().getString("EXTRA_CODE_MESSAGE");
        // onCreate needs the arguments that newInstance sets; the list is cast back without a type
        // check.
        tokens.addAll((ArrayList<ConfirmationInfo.Token>) getArguments().getSerializable("EXTRA_TOKENS"));
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_pin_otp_confirmation, container, false);
        tokenSpinner = (Spinner) view.findViewById(R.id.fragment_pin_confirmation_list_view);
        codeView = (EditText) view.findViewById(R.id.fragment_pin_confirmation_code_view);
        messageView = (TextView) view.findViewById(R.id.fragment_pin_confirmation_message_view);
        nextButton = view.findViewById(R.id.fragment_pin_confirmation_next_view);
        if (tokens.size() > 0) {
            codeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_DONE)
                        submitOtp();
                    // Returning false lets the keyboard's default action handling run as well.
                    return false;
                }
            });
            tokenSpinner.setAdapter(new TokenSpinnerAdapter(getActivity(), tokens, R.layout.adapter_token_dropdown_item, R.layout.adapter_token_item));
            // Messages of 20 characters or fewer become the field hint, and longer ones go to the
            // message view. "Enter code" (10) is a hint, while a 21-character message is shown as
            // text. An empty or null message clears the hint.
            if (TextUtils.isEmpty(codeMessage) || codeMessage.length() <= 20)
                codeView.setHint(codeMessage);
            else
                messageView.setText(codeMessage);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitOtp();
                }
            });
        } else {
            // With no tokens, a fixed notice replaces the form and no submit handler is attached.
            messageView.setText("У вас нет доступных для подтверждения\nOTP - токенов");
            tokenSpinner.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            codeView.setVisibility(View.GONE);
        }
        return view;
    }
}
