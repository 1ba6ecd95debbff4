/*
 * Drives PIN login and the forced password change for an AuthorizationView. onPinSubmit checks the
 * PIN and calls authorize, which runs SystemInfoTask with a client built from the PIN: success
 * applies settings and broadcasts the launch of the main fragment, while error codes choose a
 * message, a return to registration, or the password change step. onPasswordSubmit chains the
 * loading of hash parameters with a change request that carries the new password hashed, then
 * passes the returned confirmation info to ConfirmationHandler. The handler reports through
 * confirmationListener, the view's confirm callbacks send the code with submitConfirmation, and
 * onConfirmed runs authorize again.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.asynctask.SystemInfoTask;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationType;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.security.NoSuchAlgorithmException;
import java.util.List;

public class AuthorizationPresenter {
    protected static final Logger log = LoggerManager.getLogger();

    private MyApplication application;
    private AuthorizationView view;
    private NavigationHost navigator;

    /**
     * Copied from the view only after validation. getAuthRequest builds its client from it, so it
     * must be set before authorize or changePassword runs.
     */
    private String pin;
    /**
     * Both passwords are set together in onPasswordSubmit: the old one authenticates the change
     * and confirmation requests, and the new one is hashed.
     */
    private String oldPassword;
    private String newPassword;
    /**
     * The document id and the confirmation info below come from a successful password change
     * response; submitConfirmation reads both, so it needs that response to have arrived first.
     */
    private Long documentId;

    private SystemInfoTask authTask;
    private LoadChangePasswordModelTask hashParamsTask;
    private RequestPasswordChangeTask passwordChangeTask;
    private ConfirmSendTask confirmationTask;

    /**
     * Built in the constructor from confirmationListener. Instance field initializers run before
     * the constructor body, so that listener is already set at this point even though it is
     * declared further down.
     */
    private final ConfirmationHandler confirmationPresenter;

    private ConfirmationInfo confirmationInfo;

    public AuthorizationPresenter(NavigationHost navigator, AuthorizationView view) {
        this.application = MyApplication.getInstance();

        this.navigator = navigator;
        this.view = view;
        this.confirmationPresenter = new ConfirmationHandler(confirmationListener);
    }

    /**
     * A null or empty PIN fails, and so does one shorter than the configured length; with length
     * 5, "1234" fails while "12345" and longer pass. The method shows the error itself.
     */
    private boolean isPinValid() {
        if (TextUtils.isEmpty(view.getPin()) ||
                view.getPin().length() < application.getPreferences().getPinLength()) {
            view.showError(application.getString(R.string.error_empty_pin));
            return false;
        }

        return true;
    }

    /**
     * All three fields must be non-empty, then the new password and its confirmation must match
     * exactly; only the first failing rule is reported.
     */
    private boolean isPasswordValid() {
        if (TextUtils.isEmpty(view.getOldPassword()) ||
                TextUtils.isEmpty(view.getNewPassword()) ||
                TextUtils.isEmpty(view.getConfirmPassword())) {
            view.showError(application.getString(R.string.error_empty_password));
            return false;
        }

        if (!view.getNewPassword().equals(view.getConfirmPassword())) {
            view.showError(application.getString(R.string.form_change_password_not_equals_error));
            return false;
        }

        return true;
    }

    /**
     * Each call builds a new client from the stored PIN.
     */
    private BankApiClient getAuthRequest() {
        return application.createRegistrationRequest(pin);
    }

    /**
     * The hash parameters are loaded with the PIN client. The change request then uses a client
     * built from the login and old password, and carries the new password hashed with the returned
     * algorithm and salt, plus the salt and the algorithm.
     */
    private void changePassword() {
        hashParamsTask = new LoadChangePasswordModelTask(
                getAuthRequest(),
                view.getTaskContext(),
                result -> {
                    if (result.isSuccess()) {
                        passwordChangeTask = new RequestPasswordChangeTask(
                                createPasswordRequest(),
                                view.getTaskContext(),
                                changePasswordInfoResult -> {
                                    if (changePasswordInfoResult.isSuccess()) {
                                        // Kept for submitConfirmation, which sends the code
                                        // against this document id and chooses its parameters by
                                        // the info's type.
                                        confirmationInfo = changePasswordInfoResult.getData().getConfirmationInfo();
                                        documentId = changePasswordInfoResult.getData().getDocId();
                                        confirmationPresenter.handleInfo(changePasswordInfoResult.getData().getConfirmationInfo());
                                    } else {
                                        view.showError(changePasswordInfoResult.getMessage());
                                    }
                                }
                        );

                        // If creating the hasher or hashing throws NoSuchAlgorithmException, the
                        // change task is never executed and a fixed message is shown.
                        try {
                            passwordChangeTask.execute(
                                    new RequestPasswordChangeTask.Params(
                                            PasswordHasherFactory.create(result.getData().getHashPasswordAlg())
                                                    .hash(newPassword, result.getData().getSaltPassword()),
                                            result.getData().getSaltPassword(),
                                            result.getData().getHashPasswordAlg())
                            );
                        } catch (NoSuchAlgorithmException e) {
                            view.showError("Возникла ошибка при создании пароля");
                        }
                    } else {
                        // Code 1010 maps to the wrong old password message and 1005 to the blocked
                        // message; any other code shows the server text and returns early.
                        String message;
                        if (result.getCode() == 1010)
                            message = MyApplication.getInstance().getString(R.string.wrong_old_password);
                        else if (result.getCode() == 1005)
                            message = application.getString(R.string.form_pin_authorization_error_blocked);
                        else {
                            view.showError(result.getMessage());
                            return;
                        }

                        view.showError(message);
                    }
                }
        );

        hashParamsTask.execute();
    }

    /**
     * Authenticates with the saved login and the old password entered in this flow; both the
     * change request and the confirmation send use it.
     */
    private BankApiClient createPasswordRequest() {
        return application.createRequest(application.getPreferences().getLogin(), oldPassword);
    }

    private void submitConfirmation() {
        confirmationTask = new ConfirmSendTask(
                createPasswordRequest(),
                view.getTaskContext(),
                result -> {
                    if (result.isSuccess())
                        confirmationPresenter.handleResult(result.getData().getConfirmationResult());
                    else
                        view.showError(result.getMessage());
                }
        );

        // The code source follows the stored confirmation type: notify and KSK send their code,
        // and OTP also sends the token's device id. For any other type the task is created but
        // never executed.
        if (confirmationInfo.getType() == ConfirmationType.NOTIFY) {
            confirmationTask.execute(
                    new ConfirmSendTask.Params(
                            documentId,
                            view.getNotifyData().getCode(),
                            confirmationInfo.getType()
                    )
            );
        } else if (confirmationInfo.getType() == ConfirmationType.OTP_TOKEN) {
            confirmationTask.execute(
                    new ConfirmSendTask.Params(
                            documentId,
                            view.getOtpData().getCode(),
                            confirmationInfo.getType(),
                            view.getOtpData().getDeviceId()
                    )
            );
        } else if (confirmationInfo.getType() == ConfirmationType.KSK) {
            confirmationTask.execute(
                    new ConfirmSendTask.Params(
                            documentId,
                            view.getKskData().getCode(),
                            confirmationInfo.getType()
                    )
            );
        }
    }

    public void start() {
        view.showFirstStep();
    }

    public void onCloseRequested() {
        view.finishScreen();
    }

    /**
     * pin is replaced only when validation passes, so a rejected entry leaves the previous value
     * in place.
     */
    public void onPinSubmit() {
        if (isPinValid()) {
            pin = view.getPin();
            authorize();
        }
    }

    public void onPasswordSubmit() {
        if (isPasswordValid()) {
            oldPassword = view.getOldPassword();
            newPassword = view.getNewPassword();
            changePassword();
        }
    }

    public void onRecoveryRequested() {
        view.askToResetPin();
    }

    /**
     * Passes ConfirmationHandler events to the view. onConfirmed repeats authorize with the stored
     * PIN, and a blocked result returns the view to PIN entry after showing the error.
     */
    private final ConfirmationHandler.ConfirmationListener confirmationListener = new ConfirmationHandler.ConfirmationListener() {
        @Override
        public void onConfirmed() {
            authorize();
        }

        @Override
        public void showBlocked(String errorMessage) {
            view.showError(errorMessage);
            view.showPinEntry();
        }

        @Override
        public void showTokens(List<ConfirmationInfo.Token> tokens, String annotation, String instruction) {
            view.showTokenDialog(tokens, annotation, instruction);
        }

        @Override
        public void showNotify(String notice) {
            view.showSmsCodeEntry(notice);
        }

        @Override
        public void showKsk(String notice) {
            view.showKskCodeEntry(notice);
        }

        @Override
        public void showNotSupported(String error) {
            view.showError(error);
        }
    };

    /**
     * All three confirm entry points go through submitConfirmation, which picks its branch from
     * the stored confirmation info and not from which of these methods was called.
     */
    public void onConfirmNotify() {
        submitConfirmation();
    }

    public void onConfirmOtp() {
        submitConfirmation();
    }

    public void onConfirmKsk() {
        submitConfirmation();
    }

    /**
     * On failure the result code chooses the reaction; on success it either shows service mode
     * text or completes the login. The task runs on an executor from ThreadPools.createExecutor
     * and not through execute.
     */
    public void authorize() {
        authTask = new SystemInfoTask(
                getAuthRequest(),
                view.getTaskContext(),
                result -> {
                    String message;
                    if (!result.isSuccess()) {
                        int code = result.getCode();
                        message = result.getMessage();

                        // 1005 means the PIN is blocked. 1010 means a wrong PIN, unless the
                        // message contains "User not found"; in that case the session flag is
                        // reset and registration is shown.
                        if (code == 1005) {
                            view.showError(application.getString(R.string.form_pin_authorization_error_blocked));
                        } else if (code == 1010) {
                            if (message.contains("User not found")) {
                                view.showError(application.getString(R.string.error_authorization));
                                application.resetSessionFlag();
                                navigator.showRegistration();
                            } else {
                                view.showError(application.getString(R.string.form_pin_authorization_error_incorrect_pin));
                            }
                        } else {
                            switch (code) {
                                // PIN deactivated: the session flag is reset and the user is sent
                                // back to registration.
                                case 10000:
                                    application.resetSessionFlag();
                                    view.showError(application.getString(R.string.form_pin_authorization_error_pin_deactivated));
                                    navigator.showRegistration();
                                    break;
                                // The PIN is kept and the password change step is shown
                                // instead of an error.
                                case 10001:
                                    application.setPin(pin);
                                    view.showChangePassword();
                                    break;
                                default:
                                    view.showError(message);
                            }
                        }
                    } else {
                        // Server is in service mode: show its text instead of logging in
                        if (result.getData().hasSystemInfo() &&
                            result.getData().getSystemInfo().isServiceMode()) {
                            message = result.getData().getSystemInfo().getServiceMobileText();

                            // An empty service text falls back to the generic service mode
                            // message.
                            if (!TextUtils.isEmpty(message))
                                view.showError(message);
                            else
                                view.showError(application.getString(R.string.error_server_in_service_mode));
                        } else {
                            // The PIN, the authorized flag and the settings are all set before the
                            // broadcast that launches the main fragment is sent, and only then
                            // does this screen finish.
                            application.setPin(pin);
                            application.setAuthorized(true);
                            application.applySettings(result.getData());
                            LocalBroadcastManager.getInstance(application)
                                    .sendBroadcast(new Intent("com.zalvilix.gosbankmobile.launch_main_fragment"));

                            view.finishScreen();
                        }
                    }
                }
        );
        authTask.executeOnExecutor(ThreadPools.createExecutor());
    }

    /**
     * Clears the saved login as well as the session flag, then shows authorization.
     */
    public void logout() {
        view.finishScreen();
        application.resetSessionFlag();
        application.getPreferences().setLogin(null);
        navigator.showAuthorization();
    }
}
