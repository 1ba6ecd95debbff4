/*
 * Takes a PIN no longer than the length given to newInstance and forwards it to the parent,
 * without validation, from the execute button or keyboard done. When the stored fingerprint
 * setting is ENABLED, onCreateView also runs checkFingerprint, which may open a dialog and start
 * fingerprint authentication. A match decrypts the stored PIN and submits it like a typed one.
 * Failures on that path set the setting to DISABLED and clear stored settings, through
 * disableFingerprint or showFingerprintError. updateFingerprintState maps the setting to true for
 * REGISTER, false for ENABLED and null otherwise, and hides the login link for REGISTER.
 */
package unnamed;

import android.app.AlertDialog;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zalvilix.fl.R;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

/**
 * PIN entry screen with optional fingerprint login. The parent fragment must implement
 * PinAuthorizationListener, because all results go to it.
 */
public class PinFragment extends Fragment implements OpeningView {
    protected PinAuthorizationListener listener;

    protected static final Logger LOG = LoggerManager.getLogger();

    private EditText pinView;

    /**
     * Read from the arguments in onCreate and used as the character limit of the PIN field.
     */
    private int pinLength;

    public static Fragment newInstance(final int pinLength){
        final PinFragment fragment = new PinFragment();
        final Bundle arguments = new BundleBuilder()
                .putInt("EXTRA_PIN_LENGTH", Integer.valueOf(pinLength))
                .getBundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    // Функция отображения сообщения об ошибке отпечатков
    private Boolean showFingerprintError() {
        // Shows the error and turns fingerprint login off. It returns null so
        // updateFingerprintState can return its result directly, and a null result makes
        // checkFingerprint skip the prompt.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Dialog);
        builder.setTitle(R.string.fingerprint_error_title);
        builder.setMessage(R.string.fingerprint_error_message);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
        builder.show();
        AuthManager.setSettingState(SettingState.DISABLED.ordinal());
        AuthManager.clearSettings();
        return null;
    }

    // Функция отображения диалога дактилоскопической аутентификации
    private void checkFingerprint(@NonNull final View view){
        final Boolean require = updateFingerprintState(view);
        boolean noFingerprints = AuthManager.isFingerprintReady(FingerprintHelper.FingerprintState.NO_FINGERPRINTS, getActivity());
        boolean notBlocked = AuthManager.isFingerprintReady(FingerprintHelper.FingerprintState.NOT_BLOCKED, getActivity());

        if (noFingerprints || notBlocked)
            return;
        // The fingerprint API needs Android 6.0 (API 23), so older versions never prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // onCreateView calls this only with ENABLED, so require is false here unless the
            // readiness check in updateFingerprintState turned it into null.
            if(require != null) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Dialog);
                // диалоговое окно с отпечатком
                builder.setTitle(R.string.form_settings_fingerprint);
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                    FingerprintHandler.stopAuthentication();
                    dialog.dismiss();
                });
                builder.setView(R.layout.dialog_fingerprint_welcome);
                final AlertDialog dialog = builder.show();
                // If authenticate returns false, fingerprint login is disabled and the dialog
                // closes at once; otherwise the handler finishes the flow.
                if (!FingerprintHelper.authenticate(getActivity(), new FingerprintHandler(getActivity()) {
                    @Override
                    public void onAuthenticationSucceeded(final FingerprintManager.AuthenticationResult result) {
                        // Only a REGISTER start, where require is true, switches the setting to
                        // ENABLED on success.
                        if (require)
                            AuthManager.setSettingState(SettingState.ENABLED.ordinal());
                        PinFragment.this.getActivity().onUserInteraction();
                        // The cipher from the successful authentication decrypts the stored PIN. A
                        // null result means it could not be recovered, and fingerprint login is
                        // turned off instead of submitting.
                        final String pin = FingerprintHelper.decryptPin(result.getCryptoObject().getCipher());
                        if (pin != null) {
                            PinFragment.this.listener.submitPin(pin);
                            dialog.dismiss();
                        } else {
                            disableFingerprint(view);
                            dialog.dismiss();
                        }
                    }
                })) {
                    disableFingerprint(view);
                    dialog.dismiss();
                }
            }
        }
    }

    // Функция блокировки аутентификации по отпечаткам
    private void disableFingerprint(@NonNull final View view){
        AuthManager.setSettingState(SettingState.DISABLED.ordinal());
        AuthManager.clearSettings();
        // After the reset the stored state is DISABLED, which this update maps to null.
        updateFingerprintState(view);
    }

    // Функция обновления состояния дактилоскопической аутентификации
    private Boolean updateFingerprintState(@NonNull final View view){
        // The stored state is an int compared with SettingState ordinals, so reordering the enum
        // changes what stored values mean.
        final int s = AuthManager.getSettingState();
        // A stored value equal to REGISTER's ordinal gives TRUE and ENABLED's gives FALSE; any
        // other value, DISABLED included, gives null.
        final Boolean register = s == SettingState.REGISTER.ordinal() ? Boolean.TRUE :
                (s == SettingState.ENABLED.ordinal() ? Boolean.FALSE : null);
        if (register != null && !register) {
            if (s == SettingState.ENABLED.ordinal()) {
                // For ENABLED, the device must be READY and a cipher must be available; otherwise
                // the error path disables fingerprint login and null is returned.
                if (!(AuthManager.isFingerprintReady(FingerprintHelper.FingerprintState.READY, getActivity())
                        && FingerprintHelper.getCipher() != null))
                    return showFingerprintError();
            }
        }
        if (register != null && register)
            view.findViewById(R.id.fragment_pin_authorization_by_login_view).setVisibility(View.GONE);
        return register;
    }

    @Override
    public void onFinished() {
        // Called from AuthorizationDialogFragment.showError, so a failed attempt empties the PIN
        // field.
        pinView.getText().clear();
    }

    @Override
    public AuthContext getTaskContext() {
        // A new wrapper around the activity is made on each call.
        return new ActivityProgressIndicator(getActivity());
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the parent fragment does not implement
        // PinAuthorizationListener.
        this.listener = (PinAuthorizationListener) getParentFragment();
        // A missing key reads as 0, and a limit of 0 would let no characters into the PIN field.
        this.pinLength = getArguments().getInt("EXTRA_PIN_LENGTH");
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_pin_authorization, container, false);

        pinView = (EditText) view.findViewById(R.id.fragment_pin_authorization_pin_view);
        // The filter caps typing at pinLength: with 4, typing "12345" stops at "1234". Shorter
        // PINs can still be submitted.
        pinView.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(pinLength)
        });
        pinView.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE)
                listener.submitPin(pinView.getText().toString());
            return false;
        });

        view.findViewById(R.id.fragment_pin_authorization_close_view).setOnClickListener(clicked -> listener.onCloseRequested());
        view.findViewById(R.id.fragment_pin_authorization_execute_view)
                .setOnClickListener(click -> listener.submitPin(pinView.getText().toString()));
        view.findViewById(R.id.fragment_pin_authorization_by_login_view).setOnClickListener(clicked -> listener.onLoginRequested());
        // Only an ENABLED stored setting starts the fingerprint path.
        if (AuthManager.getSettingState() == SettingState.ENABLED.ordinal())
            checkFingerprint(view);
        return view;
    }
}
