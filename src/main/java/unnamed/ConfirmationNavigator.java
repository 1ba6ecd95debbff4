/*
 * Contract for a screen that shows registration and password-change steps and hands entered values
 * back through its getters. The show methods switch or reset steps, and the get methods return
 * what earlier steps collected. getTaskContext supplies the AuthContext used by the caller.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.app.KskConfirmationData;
import com.zalvilix.gosbankmobile.model.app.NotifyConfirmationData;
import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

import java.util.List;

public interface ConfirmationNavigator {
    /**
     * pinLength sets how long the PIN entry is.
     */
    void showPinEntry(int pinLength);

    void clearPinEntry();

    void showNewPasswordStep();

    void showLoginStep();

    void showPinRetype();

    void finishRegistration();

    void showTokenConfirmation(List<ConfirmationInfo.Token> tokens, String tokenMessage, String codeMessage);

    void showError(String message);

    void showTokenChangeConfirmation(List<ConfirmationInfo.Token> tokens, String tokenMessage, String codeMessage);

    void showPasswordChangeKskEntry(final String message);

    void showRegistrationSmsEntry(String message);

    void showRegistrationKskEntry(String message);

    void showFirstStep();

    void showPasswordChangeSmsEntry(String message);

    boolean isResumed();

    NotifyConfirmationData getNotifyData();

    OtpConfirmationData getOtpData();

    KskConfirmationData getKskData();

    String getPinConfirmation();

    String getLogin();

    String getNewPassword();

    String getPassword();

    String getPin();

    AuthContext getTaskContext();
}
