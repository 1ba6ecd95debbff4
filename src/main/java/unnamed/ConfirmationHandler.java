/*
 * Turns server confirmation data into calls on a ConfirmationListener. handleInfo picks the
 * confirmation screen from the info type, and handleResult reacts to the outcome of a confirmation
 * attempt. For any result that is neither successful nor blocked, handleResult reads the type
 * stored by the last handleInfo call, so handleInfo must run first.
 */
package unnamed;

import android.text.TextUtils;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationResult;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationType;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.util.List;

public class ConfirmationHandler {

	protected static final Logger logger = LoggerManager.getLogger();

	private final ConfirmationListener listener;
	private ConfirmationInfo info;

	@Deprecated
	public ConfirmationHandler(ConfirmationListener listener) {
		this.listener = listener;
	}

	/**
	 * Both constructors store into the same field; handleInfo checks at runtime whether it holds
	 * the silent variant.
	 */
	public ConfirmationHandler(SilentConfirmationListener listener) {
		this.listener = listener;
	}

	public void handleInfo(ConfirmationInfo info) {
		this.info = info;

		// NONE needs no user step: a silent listener gets onNone, and any other listener is told
		// the operation is confirmed.
		if (info.getType() == ConfirmationType.NONE) {
			if (listener instanceof SilentConfirmationListener) {
				((SilentConfirmationListener) listener).onNone();
			} else {
				listener.onConfirmed();
			}
		} else if (info.getType() == ConfirmationType.NOTIFY) {
			// NOTIFY and KSK both format the info text and the remaining attempts through the
			// confirmation_attempt string resource.
			listener.showNotify(MyApplication.getInstance().getString(R.string.confirmation_attempt, info.getText(), info.getLeftAttempts()));
		} else if (info.getType() == ConfirmationType.KSK) {
			listener.showKsk(MyApplication.getInstance().getString(R.string.confirmation_attempt, info.getText(), info.getLeftAttempts()));
		} else if (info.getType() == ConfirmationType.OTP_TOKEN) {
			// For tokens, the info text is passed as the title argument.
			listener.showTokens(info.getTokens(), info.getTokenMessage(), info.getText());
		} else {
			listener.showNotSupported(MyApplication.getInstance().getString(R.string.confirmation_not_supported));
		}
	}

	public void handleResult(ConfirmationResult result) {
		if (result.isSuccess()) {
			listener.onConfirmed();
		} else if (result.getBlockingInfo() != null && result.getBlockingInfo().getTarget() != null) {
			String message = "Пользователь заблокирован.";
			if (result.getBlockingInfo().getTimeout() != null) {
				message += " Разблокировка: " + new DateFormatter3().format(result.getBlockingInfo().getTimeout());
			}

			listener.showBlocked(message);
		} else if (info.getType() == ConfirmationType.NOTIFY) {
			String message;
			// For example, message "Wrong code" with 2 attempts left gives "Wrong code. Осталось
			// попыток: 2"; with 0 left it gives "Wrong code.".
			if (result.getLeftAttempts() > 0) {
				message = String.format("%s. Осталось попыток: %d", result.getMessage(), result.getLeftAttempts());
			} else {
				message = String.format("%s.", result.getMessage());
			}

			listener.showNotify(message);
		} else if (info.getType() == ConfirmationType.KSK) {
			// Each part is optional, so an empty message with no attempts left passes an empty
			// string to showKsk.
			StringBuilder sb = new StringBuilder();
			if (!TextUtils.isEmpty(result.getMessage())) {
				sb.append(String.format("%s. ", result.getMessage()));
			}

			if (result.getLeftAttempts() > 0) {
				sb.append(String.format("Осталось попыток: %d", result.getLeftAttempts()));
			}

			listener.showKsk(sb.toString());
		} else if (info.getType() == ConfirmationType.OTP_TOKEN) {
			// The token list and token message come from the stored info; only the title is
			// replaced by the result message.
			listener.showTokens(info.getTokens(), info.getTokenMessage(), result.getMessage());
		} else {
			listener.showNotSupported(result.getMessage());
		}
	}

	public interface SilentConfirmationListener extends ConfirmationListener {
		void onNone();
	}

	public interface ConfirmationListener {
		void onConfirmed();
		void showBlocked(String message);
		void showTokens(List<ConfirmationInfo.Token> tokens, String message, String title);
		void showNotify(String message);
		void showKsk(String message);
		void showNotSupported(String message);
	}
}
