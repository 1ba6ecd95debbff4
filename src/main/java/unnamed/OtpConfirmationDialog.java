/*
 * Asks the user to pick an OTP token and enter a code, and returns both as OtpConfirmationData to
 * a target fragment that implements OtpConfirmationListener. The token list and two explanation
 * texts come from the arguments. When the list is empty, onCreateDialog shows a plain notice with
 * only a close button. In the OTP dialog the positive button's handler is replaced in onShow, so a
 * failed check keeps the dialog open, unlike AlertDialog's default buttons, which dismiss on every
 * click.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Диалог ввода OTP - кода
 */
public class OtpConfirmationDialog extends DialogFragment {
    private EditText codeInput;
    private Spinner tokenSpinner;
    private OtpConfirmationListener listener;
    /**
     * Filled in onCreate and shared with the spinner adapter. Its size decides which dialog
     * onCreateDialog builds.
     */
    private ArrayList<ConfirmationInfo.Token> tokens = new ArrayList<>();
    private String tokenMessage;
    private String codeMessage;

    private Dialog createOtpDialog(Bundle savedInstanceState) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_confirmation_otp_content, null);

        ((TextView) view.findViewById(R.id.dialog_confirmation_otp_content_token_message_view)).setText(tokenMessage);
        ((TextView) view.findViewById(R.id.dialog_confirmation_otp_content_code_message_view)).setText(codeMessage);

        tokenSpinner = (Spinner) view.findViewById(R.id.dialog_confirmation_otp_content_content_list_view);
        tokenSpinner.setAdapter(new TokenSpinnerAdapter(getActivity(), tokens));

        codeInput = (EditText) view.findViewById(R.id.dialog_confirmation_otp_content_content_code_view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle("Подтверждение")
                .setIcon(R.drawable.dialog_icon_notify)
                .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setView(view)
                .setPositiveButton("Подтвердить", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        final AlertDialog alertDialog = builder.create();

        // getButton returns the button only once the dialog is shown, so the handler can only be
        // replaced here.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button button = (alertDialog).getButton(AlertDialog.BUTTON_POSITIVE);

                // Replacing the listener drops AlertDialog's automatic dismiss, so dismiss is
                // called only after a successful confirm.
                button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Read before validation and may be null; validateInput rejects
                                // that case before the token is used.
                                ConfirmationInfo.Token token = (ConfirmationInfo.Token) tokenSpinner.getSelectedItem();

                                // Without a listener the input is not checked and the dialog stays
                                // open.
                                if (listener != null && validateInput()) {
                                    listener.onOtpConfirmed(new OtpConfirmationData(token.getId(), codeInput.getText().toString()));
                                    dismiss();
                                }

                            }
                        }
                );
            }

        });

        return alertDialog;
    }

    /**
     * Copies tokens into an ArrayList, a Serializable type, for the Bundle; a null list throws
     * NullPointerException.
     */
    public static DialogFragment newInstance(List<ConfirmationInfo.Token> tokens, String tokenMessage, String codeMessage) {
        OtpConfirmationDialog dialog = new OtpConfirmationDialog();

        Bundle args = new Bundle();
        args.putSerializable("EXTRA_TOKENS", new ArrayList<>(tokens));
        args.putString("EXTRA_TOKEN_MESSAGE", tokenMessage);
        args.putString("EXTRA_CODE_MESSAGE", codeMessage);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * The code is checked before the token, so with an empty code and no token only the code toast
     * appears.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(codeInput.getText())) {
            Toast.makeText(getActivity(), "Необходимо указать код", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (tokenSpinner.getSelectedItem() == null) {
            Toast.makeText(getActivity(), "Необходимо выбрать OTP - токен", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Used when there are no tokens. Close only dismisses, and the listener is never called.
     */
    private Dialog createEmptyDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle("Подтверждение")
                .setMessage("У вас нет доступных для подтверждения OTP - токенов")
                .setIcon(R.drawable.dialog_icon_notify)
                .setNegativeButton("Закрыть", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getTargetFragment() != null && getTargetFragment() instanceof OtpConfirmationListener) {
            this.listener = (OtpConfirmationListener) getTargetFragment();
        }

        // Assumes the arguments set by newInstance; without them this throws NullPointerException.
        tokenMessage = getArguments().getString("EXTRA_TOKEN_MESSAGE");
        codeMessage = getArguments().getString("EXTRA_CODE_MESSAGE");
        // Appends to the field's list, which is created empty when the fragment is built.
        tokens.addAll((ArrayList<ConfirmationInfo.Token>) getArguments().getSerializable("EXTRA_TOKENS"));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (tokens.size() > 0) {
            return createOtpDialog(savedInstanceState);
        } else {
            return createEmptyDialog(savedInstanceState);
        }
    }

    public interface OtpConfirmationListener {
        void onOtpConfirmed(OtpConfirmationData data);
    }
}
