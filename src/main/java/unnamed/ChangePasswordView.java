/*
 * Contract between the password change presenter and its screen: getters supply the three entered
 * passwords and the confirmation data gathered from dialogs, and the show methods let the
 * presenter drive validation errors, toasts, confirmation dialogs and the success dialog.
 * createLoadingCallback supplies the progress handler used around requests.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.app.KskConfirmationData;
import com.zalvilix.gosbankmobile.model.app.NotifyConfirmationData;
import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

import java.util.List;

public interface ChangePasswordView {
    void showValidationErrors(PasswordValidator.ValidationResult result);
    String getOldPassword();
    String getNewPassword();
    String getConfirmPassword();
    void showToast(String text);
    void showTokenDialog(List<ConfirmationInfo.Token> tokensInfo, String type, String formType);

    NotifyConfirmationData getNotifyData();
    KskConfirmationData getKskData();
    OtpConfirmationData getOtpData();
    void showSmsCodeDialog(String type);
    void showConfirmationDialog(String type);
    AuthContext createLoadingCallback();
    void showSuccessDialog();
}
