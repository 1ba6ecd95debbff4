package unnamed;

import com.zalvilix.gosbankmobile.model.app.KskConfirmationData;
import com.zalvilix.gosbankmobile.model.app.NotifyConfirmationData;
import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

import java.util.List;

/**
 * Operations a confirmation flow calls on its screen: showing steps and errors, navigating, and
 * returning the data entered so far.
 */
public interface ConfirmationNavigator {
    void onStepChanged(int step);

    void dismiss2();

    void onReset();

    void onBack();

    void onCancel();

    void onRefresh();

    void showTokenConfirmation(List<ConfirmationInfo.Token> tokens, String tokenMessage, String codeMessage);

    void showNotifyConfirmation(String message);

    void showTokenChangeConfirmation(List<ConfirmationInfo.Token> tokens, String tokenMessage, String codeMessage);

    void showError(final String message);

    void showKskConfirmation(String kskIdMessage);

    void onPinChanged(String pin);

    void onLogin();

    void onLoginError(String message);

    boolean isResumed();

    NotifyConfirmationData getNotifyData();

    OtpConfirmationData getOtpData();

    KskConfirmationData getKskData();

    String getPin();

    String getTokenMessage();

    String getTokenLabel();

    String getCodeMessage();

    String getSessionHint();

    AuthContext getPresenter();
}
