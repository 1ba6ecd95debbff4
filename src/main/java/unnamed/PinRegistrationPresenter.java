/*
 * Drives login and PIN registration, including a password change the server can demand, by
 * chaining background tasks and reporting to a ConfirmationNavigator view. Credentials taken in
 * onCredentialsEntered stay in login and password and are reused by buildTaskAuth for every later
 * request. The PIN rules loaded by loadPinSettings (length, symbols, salt, hash algorithm) are
 * kept until registerPin hashes the PIN. Two ConfirmationHandler instances route server
 * confirmation steps: registrationFlow for PIN registration and confirmationFlow for the password
 * change. Each view entry callback needs the confirmation info that an earlier step stored.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.asynctask.SystemInfoTask;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationType;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

public class PinRegistrationPresenter {
    protected static final Logger logger = LoggerManager.getLogger();

    // View (e.g. Activity)
    private final ConfirmationNavigator view;

    // App Provider (Model storage)
    private final MyApplication app = MyApplication.getInstance();

    // Flows (Business use case handlers)
    private final ConfirmationHandler registrationFlow;
    private final ConfirmationHandler confirmationFlow;

    // Tasks
    private ConfirmationResultTask confirmTask;
    /**
     * Task references are replaced whenever a step starts a new task of that kind.
     */
    private PinRegistrationTask settingsTask;
    private ConfirmationInfoTask2 registerTask;
    private RequestPasswordChangeTask hashTask;
    private LoadChangePasswordModelTask saltTask;
    /**
     * Shared by the login and PIN-submit requests; starting either one replaces the reference.
     */
    private SystemInfoTask currentTask;
    private ConfirmSendTask confirmationTask;

    // Auth
    private String login;
    private String password;
    private String newPassword;

    // Pin
    private int minPinLength;
    /**
     * salt, allowedSymbols and hashAlgorithm come from the settings response in loadPinSettings.
     */
    private String salt;
    private String allowedSymbols;
    private String hashAlgorithm;
    /**
     * Set only in onConfirmPin after both checks pass; storePin and registerPin read it.
     */
    private String pin;
    private volatile String pendingToken = null;

    // Confirmations
    private ConfirmationInfo registrationConfirmation;
    private ConfirmationInfo confirmationInfo;
    /**
     * Document id from the password-change response, sent with every confirmation code in
     * requestConfirmation.
     */
    private Long docId;


    /**
     * Creates  new instance of {@link PinRegistrationPresenter}.
     *
     * @param view view wrapper
     */
    public PinRegistrationPresenter(ConfirmationNavigator view) {
        this.view = view;

        // Each callback maps a registration confirmation step to its view screen; on confirmation
        // the PIN is stored locally before submitPin registers it with the server.
        this.registrationFlow = new ConfirmationHandler(new ConfirmationHandler.ConfirmationListener() {

            @Override
            public void showKsk(String message) {
                view.showRegistrationKskEntry(message);
            }

            @Override
            public void onConfirmed() {
                storePin();
                submitPin();
            }

            @Override
            public void showBlocked(String message) {
                view.showError(message);
                view.showLoginStep();
            }

            @Override
            public void showNotify(String message) {
                view.showRegistrationSmsEntry(message);
            }

            @Override
            public void showTokens(List<ConfirmationInfo.Token> tokens, String tokenMessage, String codeMessage) {
                view.showTokenConfirmation(tokens, tokenMessage, codeMessage);
            }

            @Override
            public void showNotSupported(String errorMessage) {
                view.showError(errorMessage);
            }
        });
        // On confirmation, the password-change flow commits the new password and reloads the PIN
        // settings.
        this.confirmationFlow = new ConfirmationHandler(new ConfirmationHandler.SilentConfirmationListener() {

            @Override
            public void showBlocked(String message) {
                view.showError(message);
                view.showLoginStep();
            }

            @Override
            public void showNotify(String message) {
                view.showPasswordChangeSmsEntry(message);
            }

            @Override
            public void onConfirmed() {
                // Order matters: commitNewPassword replaces password first, so the settings
                // request in reloadPinSettings authenticates with the new password through buildTaskAuth.
                commitNewPassword();
                reloadPinSettings();
            }

            @Override
            public void onNone() {
                // Sends the NONE confirmation with no user code through requestConfirmation.
                requestConfirmation();
            }

            @Override
            public void showTokens(List<ConfirmationInfo.Token> tokens, String tokenMessage, String codeMessage) {
                view.showTokenChangeConfirmation(tokens, tokenMessage, codeMessage);
            }

            @Override
            public void showKsk(String message) {
                view.showPasswordChangeKskEntry(message);
            }

            @Override
            public void showNotSupported(String errorMessage) {
                view.showError(errorMessage);
            }
        });
    }

    /**
     * Stores the PIN, marks the app authorized and closes the view, in that order.
     */
    private void completeSuccess() {
        storePin();
        app.setAuthorized(true);
        view.finishRegistration();
    }

    /**
     * Needs pin to be set; the stored length comes from it, e.g. "1234" stores 4.
     */
    private void storePin() {
        app.getPreferences().setLogin(view.getLogin());
        app.getPreferences().setByPin(true);
        app.getPreferences().setPinLength(pin.length());
        app.setPin(pin);
    }

    /**
     * The password-login path: it turns off PIN mode, keeps the password in the app and broadcasts
     * the launch of the main fragment before closing the view.
     */
    private void finishLogin() {
        app.getPreferences().setLogin(view.getLogin());
        app.getPreferences().setByPin(false);
        app.setPassword(password);
        app.setAuthorized(true);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.zalvilix.gosbankmobile.launch_main_fragment"));
        view.finishRegistration();
    }

    private void logIn() {
        app.getPreferences().setLogin(login);

        // The request authenticates with the login and password just taken from the view.
        currentTask = new SystemInfoTask(app.createRequest(login, password), view.getTaskContext(), result -> {
            if (result.isSuccess()) {
                // Service mode ends the flow even on a successful response, and an empty server
                // text falls back to the default service-mode message.
                if (result.getData().hasSystemInfo() && result.getData().getSystemInfo().isServiceMode()) {
                    String errorMessage = result.getData().getSystemInfo().getServiceMobileText();
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = app.getString(R.string.error_server_in_service_mode);
                    }
                    view.showError(errorMessage);
                    return;
                }

                // canProceedWithoutConfirmation returns false here, so a successful login goes on
                // to the PIN settings and finishLogin is reached only in a subclass that overrides
                // it.
                if (!canProceedWithoutConfirmation()) {
                    loadPinSettings();
                    return;
                }
                app.applySettings(result.getData());
                finishLogin();
            } else if (result.getCode() == 1010) {
                view.showError("Логин и/или пароль неверен");
            } else if (result.getCode() == 1005) {
                view.showError("Пользователь заблокирован");
            } else if (result.getCode() == 10001) {
                // Server demands a password change
                this.app.setPassword(password);
                view.showNewPasswordStep();
            } else {
                view.showError(result.getMessage());
            }
        });
        currentTask.executeOnExecutor(ThreadPools.createExecutor());
    }

    private void submitPin() {
        // On success the returned settings are applied before completeSuccess stores the PIN and
        // authorizes.
        currentTask = new SystemInfoTask(app.createRegistrationRequest(pin), view.getTaskContext(), result -> {
            if (result.isSuccess()) {
                app.applySettings(result.getData());
                completeSuccess();
            } else {
                view.showError(result.getMessage());
            }
        });
        currentTask.executeOnExecutor(ThreadPools.createExecutor());
    }

    /**
     * Fetches the password salt and hash algorithm, then sends the hashed new password.
     */
    private void requestSaltAndHash() {
        // The salt task's result supplies the algorithm and salt, and the change task is built and
        // run only from inside that callback, so it never starts before they are known.
        saltTask = new LoadChangePasswordModelTask(buildTaskAuth(), view.getTaskContext(), result -> {
            if (result.isSuccess()) {
                hashTask = new RequestPasswordChangeTask(buildTaskAuth(), view.getTaskContext(), innerResult -> {
                    if (innerResult.isSuccess()) {
                        // The confirmation info and document id are kept for requestConfirmation.
                        // With no confirmation needed, the new password is committed at once and
                        // the view closes.
                        confirmationInfo = innerResult.getData().getConfirmationInfo();
                        docId = innerResult.getData().getDocId();
                        if (confirmationInfo != null) {
                            confirmationFlow.handleInfo(confirmationInfo);
                        } else {
                            commitNewPassword();
                            view.finishRegistration();
                        }
                    } else {
                        view.showError(innerResult.getMessage());
                    }
                });
                try {
                    // This local password is the hashed new one and shadows the field, so
                    // buildTaskAuth keeps using the old password until commitNewPassword. A
                    // missing algorithm leaves hashTask unexecuted and shows an error.
                    String password = PasswordHasherFactory.create(result.getData().getHashPasswordAlg()).hash(newPassword,
                            result.getData().getSaltPassword());
                    hashTask.execute(new RequestPasswordChangeTask.Params(
                            password, result.getData().getSaltPassword(), result.getData().getHashPasswordAlg()));
                } catch (NoSuchAlgorithmException e) {
                    view.showError("Возникла ошибка при создании пароля");
                }
            } else {
                view.showError(result.getMessage());
            }
        });
        saltTask.execute();
    }


    private void requestConfirmation() {
        // The task is built before the null check; with no stored confirmation info,
        // completeSuccess runs instead and the task is never executed.
        confirmationTask = new ConfirmSendTask(buildTaskAuth(), view.getTaskContext(), result -> {
            if (result.isSuccess()) {
                confirmationFlow.handleResult(result.getData().getConfirmationResult());
            } else {
                view.showError(result.getMessage());
            }
        });
        if (confirmationInfo == null) {
            completeSuccess();
            return;
        }
        // The code source depends on the type: notify data, OTP data plus its device id, KSK data,
        // or a null code for NONE. Any other type sends nothing.
        if (confirmationInfo.getType() == ConfirmationType.NOTIFY) {
            confirmationTask.execute(new ConfirmSendTask.Params(
                    docId, view.getNotifyData().getCode(), confirmationInfo.getType()));
        } else if (confirmationInfo.getType() == ConfirmationType.OTP_TOKEN) {
            confirmationTask.execute(new ConfirmSendTask.Params(
                    docId, view.getOtpData().getCode(), confirmationInfo.getType(), view.getOtpData().getDeviceId()));
        } else if (confirmationInfo.getType() == ConfirmationType.KSK) {
            confirmationTask.execute(new ConfirmSendTask.Params(
                    docId, view.getKskData().getCode(), confirmationInfo.getType()));
        } else if (confirmationInfo.getType() == ConfirmationType.NONE) {
            confirmationTask.execute(new ConfirmSendTask.Params(
                    docId, null, confirmationInfo.getType()));
        }
    }

    /**
     * Load settings from server and initiate UI setup.
     */
    protected void loadPinSettings() {
        // Stores the four rules that validatePin and registerPin read later, then opens PIN entry
        // with the minimum length.
        settingsTask = new PinRegistrationTask(buildTaskAuth(), view.getTaskContext(), result -> {
            if (result.isSuccess()) {
                allowedSymbols = result.getData().getParameters().getAllowedSymbols();
                salt = result.getData().getParameters().getSalt();
                minPinLength = result.getData().getParameters().getLength();
                hashAlgorithm = result.getData().getParameters().getHashAlgorithm();
                view.showPinEntry(minPinLength);
            } else {
                view.showError(result.getMessage());
            }
        });
        settingsTask.execute(new PinRegistrationTask.PinParams(view.getLogin(), app.getDeviceId2()));
    }

    protected boolean canProceedWithoutConfirmation() {
        return false;
    }

    /**
     * Sends the hashed pin to the server to register it.
     */
    private void registerPin() {
        // The returned info is kept in registrationConfirmation so that validatePinConfirmation
        // knows which code type to send.
        registerTask = new ConfirmationInfoTask2(buildTaskAuth(), view.getTaskContext(), result -> {
            if (result.isSuccess()) {
                registrationConfirmation = result.getData().getInfo();
                registrationFlow.handleInfo(result.getData().getInfo());
            } else {
                view.showError(result.getMessage());
            }
        });
        try {
            // This request carries the PIN hashed with the loaded salt and algorithm, together
            // with the device id and name.
            registerTask.execute(new ConfirmationInfoTask2.ConfirmationInfoParams(
                    view.getLogin(), PasswordHasherFactory.create(hashAlgorithm).hash(pin, salt),
                    app.getDeviceId2(), app.getDeviceName()));
        } catch (NoSuchAlgorithmException e) {
            // If the algorithm is unavailable, no request is sent and only the error is shown.
            view.showError(app.getString(R.string.registration_pin_error));
        }
    }

    private void validatePinConfirmation() {
        confirmTask = new ConfirmationResultTask(buildTaskAuth(), view.getTaskContext(), result -> {
            if (result.isSuccess()) {
                registrationFlow.handleResult(result.getData().getResult());
            } else {
                view.showError(result.getMessage());
            }
        });
        // Types other than NOTIFY, KSK and OTP_TOKEN send nothing, so the view gets no response.
        if (registrationConfirmation.getType() == ConfirmationType.NOTIFY) {
            confirmTask.execute(new ConfirmationResultTask.ConfirmationParams(view.getLogin(),
                    view.getNotifyData().getCode(), app.getDeviceId2(), registrationConfirmation.getType()));
        } else if (registrationConfirmation.getType() == ConfirmationType.KSK) {
            confirmTask.execute(new ConfirmationResultTask.ConfirmationParams(view.getLogin(),
                    view.getKskData().getCode(), app.getDeviceId2(), registrationConfirmation.getType()));
        } else if (registrationConfirmation.getType() == ConfirmationType.OTP_TOKEN) {
            confirmTask.execute(new ConfirmationResultTask.ConfirmationParams(view.getLogin(),
                    view.getOtpData().getCode(), app.getDeviceId2(), registrationConfirmation.getType(),
                    view.getOtpData().getDeviceId()));
        }
    }

    /**
     * A new client is built on each call from the current fields, so login is null until
     * onCredentialsEntered sets it.
     */
    private BankApiClient buildTaskAuth() {
        return app.createRequest(login, password);
    }

    /**
     * Checks the PIN from getPin in this order: length at least minPinLength, every
     * character in allowedSymbols when it is set, and not in the simple_pins list. Each failure
     * shows its own message. For example, allowedSymbols "0123456789" rejects "12a4".
     */
    private boolean validatePin() {
        String pin = view.getPin();
        // Example: with minPinLength 4, "123" fails here, and an empty or null PIN fails whatever
        // the minimum.
        if (TextUtils.isEmpty(pin) || pin.length() < minPinLength) {
            view.showError(app.getString(R.string.form_pin_registration_fragment_error_empty_pin));
            return false;
        }
        if (allowedSymbols != null && !TextUtils.isEmpty(allowedSymbols)) {
            // The first character missing from allowedSymbols stops the check with the error.
            for (char c : pin.toCharArray()) {
                if (!allowedSymbols.contains(String.valueOf(c))) {
                    view.showError(
                            String.format(app.getString(R.string.form_pin_registration_fragment_error_unallowed_pin),
                                    allowedSymbols));
                    return false;
                }
            }
        }

        // Only an exact match against the simple_pins resource list is rejected.
        List<String> simplePins = Arrays.asList(app.getResources().getStringArray(R.array.simple_pins));
        if (simplePins.contains(pin)) {
            view.showError(app.getString(R.string.form_pin_registration_fragment_error_short_pin));
            return false;
        }
        return true;
    }

    /**
     * Also requires getPin to equal getPinConfirmation, the second entry.
     */
    private boolean isPinConfirmed() {
        if (!validatePin()) {
            return false;
        }
        // validatePin has already ensured getPin is non-empty, so equals is called on a real
        // string; the match is exact and case-sensitive.
        if (!view.getPin().equals(view.getPinConfirmation())) {
            view.showError(app.getString(R.string.form_pin_registration_fragment_error_confirmation));
            return false;
        }
        return true;
    }

    // Actions

    public void start() {
        view.showFirstStep();
    }

    /**
     * Logs in with the credentials from the view.
     */
    public void onCredentialsEntered() {
        // Input is ignored unless the view is resumed, so no login task starts in the background.
        if (!view.isResumed()) {
            return;
        }

        login = view.getLogin();
        password = view.getPassword();

        logIn();

    }

    public void reloadPinSettings() {
        loadPinSettings();
    }

    public void onFirstPinEntered() {
        if (validatePin()) {
            view.showPinRetype();
        }
    }

    public void onConfirmPin() {
        // pin is assigned only after all checks pass; any failure, including a view that is not
        // resumed, clears both entry fields.
        if (view.isResumed() && validatePin() && isPinConfirmed()) {
            pin = view.getPin();
            registerPin();
        } else {
            view.clearPinEntry();
        }
    }

    /**
     * Resending repeats registration with the stored PIN and rules, which yields a new
     * confirmation step.
     */
    public void resendRegistrationCode() {
        registerPin();
    }

    public void onNewPasswordEntered() {
        // The new password is kept only until commitNewPassword copies it into password.
        newPassword = view.getNewPassword();
        requestSaltAndHash();
    }

    public void onRegistrationKskEntered() {
        validatePinConfirmation();
    }

    public void onRegistrationOtpEntered() {
        validatePinConfirmation();
    }

    public void onRegistrationSmsEntered() {
        validatePinConfirmation();
    }

    public void onPasswordChangeSmsEntered() {
        requestConfirmation();
    }

    public void onPasswordChangeKskEntered() {
        requestConfirmation();
    }

    public void onPasswordChangeOtpEntered() {
        requestConfirmation();
    }

    public void onLoginCancelled() {
        view.finishRegistration();
    }

    /**
     * Makes the confirmed new password the current one.
     */
    public void commitNewPassword() {
        // After the swap, newPassword is null and both this presenter and the app hold the new
        // password.
        password = newPassword;
        newPassword = null;
        MyApplication.getInstance().setPassword(password);
    }
}
