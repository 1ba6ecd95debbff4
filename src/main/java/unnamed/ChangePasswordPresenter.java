/*
 * Drives the password change screen through load, validate, request and confirm steps. start loads
 * the password model, which holds the rules, salt and hash algorithm, using the default request.
 * submitPassword captures the login and both passwords, validates them, hashes the new password
 * and sends the change request, authenticated with the login and old password. The response's
 * confirmation info and docId are kept, then ConfirmationHandler picks a dialog. Each confirm call
 * sends the entered code until the handler reports success. finishFlow then stores the new
 * password in the app. cancelTasks stops whichever of the three tasks exist.
 */
package unnamed;

import android.app.Activity;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.model.ChangePasswordModel;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationType;

import java.security.NoSuchAlgorithmException;
import java.util.List;

public class ChangePasswordPresenter {

    private final MyApplication app = MyApplication.getInstance();

    protected final ChangePasswordView view;
    private final NavigationHost activity;
    private String sessionId;

    private LoadChangePasswordModelTask modelTask;
    private RequestPasswordChangeTask changeTask;
    protected ConfirmSendTask confirmationTask;

    private ChangePasswordModel passwordModel;
    private ConfirmationInfo confirmationInfo;
    protected Long docId;
    /**
     * Maps ConfirmationHandler events onto view dialogs and toasts; onConfirmed is one of the two
     * paths into finishFlow, the other being a null confirmation info in showConfirmation.
     */
    private final ConfirmationHandler confirmationFlow;

    private String oldPassword;
    private String newPassword;
    protected String login;

    public ChangePasswordPresenter(ChangePasswordView view, NavigationHost activity) {
        this.view = view;
        this.activity = activity;
        confirmationFlow = new ConfirmationHandler(new ConfirmationHandler.ConfirmationListener() {
            @Override
            public void showNotify(String message) {
                view.showSmsCodeDialog(message);
            }

            @Override
            public void showKsk(String message) {
                view.showConfirmationDialog(message);
            }

            @Override
            public void showTokens(List<ConfirmationInfo.Token> tokens, String tokenMessage, String codeMessage) {
                view.showTokenDialog(tokens, tokenMessage, codeMessage);
            }

            @Override
            public void showBlocked(String message) {
                view.showToast(message);
                // Unlike showNotSupported, an error also notifies the host activity.
                activity.onConfirmationError();
            }

            @Override
            public void showNotSupported(String message) {
                view.showToast(message);
            }

            @Override
            public void onConfirmed() {
                finishFlow();
            }
        });
    }

    private void loadChangeModel() {
        modelTask = new LoadChangePasswordModelTask(
                MyApplication.getInstance().createDefaultRequest(),
                view.createLoadingCallback(),
                result -> {
                    // On failure passwordModel keeps its previous value.
                    if (result.isSuccess()) {
                        passwordModel = result.getData();
                    } else {
                        // Code 1010 shows the localized wrong-old-password message instead of the
                        // server's text.
                        if (result.getCode() == 1010) {
                            view.showToast(((Activity) activity).getString(R.string.wrong_old_password));
                        } else {
                            view.showToast(result.getMessage());
                        }
                    }
                });
        modelTask.execute();
    }

    /**
     * Sends the code the user typed for the confirmation type returned by the change request,
     * tagged with the stored docId, and passes a successful result back to the handler, which may
     * show another dialog or confirm. confirmationInfo must already be set by changePassword.
     */
    private void sendConfirmation() {
        confirmationTask = new ConfirmSendTask(
                buildRequest(),
                view.createLoadingCallback(),
                result -> {
                    if (result.isSuccess()) {
                        confirmationFlow.handleResult(result.getData().getConfirmationResult());
                    } else {
                        view.showToast(result.getMessage());
                    }
                });
        // Each supported type reads its code from its own dialog data; for any other type the task
        // is built but never executed, so nothing is sent or shown.
        if (confirmationInfo.getType() == ConfirmationType.NOTIFY) {
            confirmationTask.execute(new ConfirmSendTask.Params(
                    docId,
                    view.getNotifyData().getCode(),
                    confirmationInfo.getType()));
        } else if (confirmationInfo.getType() == ConfirmationType.KSK) {
            confirmationTask.execute(new ConfirmSendTask.Params(
                    docId,
                    view.getKskData().getCode(),
                    confirmationInfo.getType()));
        } else if (confirmationInfo.getType() == ConfirmationType.OTP_TOKEN) {
            // OTP confirmation also carries the device id of the token the user picked.
            confirmationTask.execute(new ConfirmSendTask.Params(
                    docId,
                    view.getOtpData().getCode(),
                    confirmationInfo.getType(),
                    view.getOtpData().getDeviceId()));
        }
    }

    /**
     * Checks the old, new and repeated passwords against the loaded model's rules; on failure the
     * view shows the errors and the caller sends no request.
     */
    private boolean validateOldPassword() {
        PasswordValidator.ValidationResult result = PasswordValidator.validate(
                passwordModel,
                view.getOldPassword(),
                view.getNewPassword(),
                view.getConfirmPassword());

        if (result.isValid()) {
            return true;
        }

        view.showValidationErrors(result);
        return false;
    }

    private void changePassword() {
        changeTask = new RequestPasswordChangeTask(buildRequest(),
                view.createLoadingCallback(),
                result -> {
                    if (result.isSuccess()) {
                        // Stored before showConfirmation so that later sendConfirmation calls have
                        // the type and docId to send.
                        confirmationInfo = result.getData().getConfirmationInfo();
                        docId = result.getData().getDocId();
                        showConfirmation(result.getData().getConfirmationInfo());
                    } else {
                        if (result.getCode() == 1010) {
                            view.showToast(((Activity) activity).getString(R.string.wrong_old_password));
                        } else {
                            view.showToast(result.getMessage());
                        }
                    }
                });
        // Only the salted hash of the new password is sent, along with the salt and algorithm name
        // so the server can reproduce it; the old password travels only in the request built by
        // buildRequest.
        try {
            changeTask.execute(new RequestPasswordChangeTask.Params(
                    PasswordHasherFactory.create(passwordModel.getHashPasswordAlg()).hash(
                            newPassword, passwordModel.getSaltPassword()),
                    passwordModel.getSaltPassword(),
                    passwordModel.getHashPasswordAlg()));
        } catch (NoSuchAlgorithmException e) {
            // Raised when the model names an algorithm the hasher factory cannot provide; the
            // change request is then not sent.
            view.showToast("Возникла ошибка при создании пароля");
        }
    }

    /**
     * Reached when confirmation succeeds or when the server asks for none.
     */
    private void finishFlow() {
        // From now on the app's requests carry the new password.
        app.setPassword(newPassword);
        view.showSuccessDialog();
    }

    /**
     * The model load uses the default request.
     */
    public void start() {
        sessionId = app.getSessionId();
        loadChangeModel();
    }

    protected void showConfirmation(ConfirmationInfo info) {
        // A null info means the change needs no confirmation step, so the flow ends at once.
        if (info == null) {
            finishFlow();
        } else {
            confirmationFlow.handleInfo(info);
        }
    }

    /**
     * Cancels with interruption each task that was ever created; a task that has already finished
     * is included too.
     */
    public void cancelTasks() {
        if (modelTask != null) {
            modelTask.cancel(true);
        }
        if (changeTask != null) {
            changeTask.cancel(true);
        }
        if (confirmationTask != null) {
            confirmationTask.cancel(true);
        }
    }

    /**
     * login and both passwords are captured here before validation, and buildRequest later reads
     * them, so this must run before any change or confirmation request.
     */
    public void submitPassword() {
        login = app.getPreferences().getLogin();
        oldPassword = view.getOldPassword();
        newPassword = view.getNewPassword();
        if (validateOldPassword()) {
            changePassword();
        }
    }

    /**
     * Confirming, resending and retrying all send the code currently in the dialog the same way.
     */
    public void confirmCode() {
        sendConfirmation();
    }

    public void resendCode() {
        sendConfirmation();
    }

    public void retryConfirmation() {
        sendConfirmation();
    }

    /**
     * Every request after the model load is made with the login and the old password.
     */
    protected BankApiClient buildRequest() {
        return app.createRequest(login, oldPassword);
    }
}
