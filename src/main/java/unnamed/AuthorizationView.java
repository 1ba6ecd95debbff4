/*
 * Screen contract for AuthorizationPresenter. It supplies the entered PIN, passwords and
 * confirmation codes plus a task context, and it shows the steps, errors and confirmation dialogs
 * the presenter asks for.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.app.KskConfirmationData;
import com.zalvilix.gosbankmobile.model.app.NotifyConfirmationData;
import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

import java.util.List;

public interface AuthorizationView {
    void showChangePassword();

    void showPinEntry();

    void showFirstStep();

    void askToResetPin();

    void finishScreen();

    void showError(String errorMessage);

    String getOldPassword();

    String getNewPassword();

    String getConfirmPassword();

    String getPin();

    NotifyConfirmationData getNotifyData();
    KskConfirmationData getKskData();
    OtpConfirmationData getOtpData();

    /**
     * The presenter passes this context to each task it starts.
     */
    AuthContext getTaskContext();

    void showTokenDialog(List<ConfirmationInfo.Token> tokens, String caption, String description);

    void showSmsCodeEntry(String content);

    void showKskCodeEntry(String content);
}
