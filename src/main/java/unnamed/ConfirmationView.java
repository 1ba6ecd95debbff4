/*
 * Screen contract the presenter uses both ways: the show methods receive the handler's and the
 * task's outcomes, while the getters supply the auth config and the per-type code data read when a
 * request is sent.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.app.KskConfirmationData;
import com.zalvilix.gosbankmobile.model.app.NotifyConfirmationData;
import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

import java.util.List;

public interface ConfirmationView {
    void showTokens(List<ConfirmationInfo.Token> tokens, String tokenMessage, String codeMessage);

    void showError(String message);

    void showNotice(String notify);

    void showWarning(String message);

    void showSuccess();

    AuthContext getConfig();

    NotifyConfirmationData getNotifyData();

    KskConfirmationData getKskData();

    OtpConfirmationData getOtpData();
}
