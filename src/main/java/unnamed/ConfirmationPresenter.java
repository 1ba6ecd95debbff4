/*
 * Drives the confirmation of one document. setInfo hands the ConfirmationInfo to a
 * ConfirmationHandler, and the presenter maps the handler's callbacks onto ConfirmationView:
 * blocked and not-supported both become errors, notify becomes a notice, and KSK becomes a
 * warning. Each confirmBy method calls send, which starts a new ConfirmationTask whose request
 * type comes from the stored info. A successful result with data goes back into the handler, and
 * any other result is shown as an error. cancel stops the most recent task.
 */
package unnamed;

import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationResult;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationType;

import java.util.List;

public class ConfirmationPresenter {
    private final ConfirmationView view;
    private final IdSource idSource;
    private final  ConfirmationHandler flow;
    /**
     * Created once, when the presenter is constructed, from the application instance, and reused
     * for every task.
     */
    private final BankApiClient settings = MyApplication.getInstance().createDefaultRequest();
    /**
     * Set by setInfo. send reads its type, so setInfo must come first.
     */
    private ConfirmationInfo info;
    /**
     * Replaced on each send, so cancel can only reach the last task started.
     */
    private ConfirmationTask task;

    /**
     * IdSource backed by text. Blank or null text gives null. Anything else goes to
     * Long.parseLong, which does not trim, so "42" gives 42 but " 42" throws
     * NumberFormatException, and so does non-numeric text.
     */
    public static class TextIdSource implements IdSource {
        private String idText;
        private boolean flag;

        @Override
        public Long getDocumentId() {
            if (idText == null || idText.trim().length() == 0) {
                return null;
            }
            return Long.parseLong(idText);
        }

        public void setIdText(String idText) {
            this.idText = idText;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

    }

    public ConfirmationPresenter(IdSource idSource, ConfirmationView view) {
        this.idSource = idSource;
        this.view = view;
        // The handler decides which callback to call. The presenter only forwards each one to the
        // matching view method.
        this.flow = new ConfirmationHandler(new ConfirmationHandler.ConfirmationListener() {
            @Override
            public void onConfirmed() {
                ConfirmationPresenter.this.view.showSuccess();
            }

            @Override
            public void showBlocked(String message) {
                ConfirmationPresenter.this.view.showError(message);
            }

            @Override
            public void showTokens(List<ConfirmationInfo.Token> tokens, String tokenMessage, String codeMessage) {
                ConfirmationPresenter.this.view.showTokens(tokens, tokenMessage, codeMessage);
            }

            @Override
            public void showNotify(final String message) {
                ConfirmationPresenter.this.view.showNotice(message);
            }

            @Override
            public void showKsk(final String message) {
                ConfirmationPresenter.this.view.showWarning(message);
            }

            @Override
            public void showNotSupported(final String message) {
                ConfirmationPresenter.this.view.showError(message);
            }
        });
    }

    private void send() {
        // A new task and callback are made for every send, so earlier tasks are not reused.
        this.task = new ConfirmationTask(settings, view.getConfig(), new ResultCallback<ConfirmationResult>() {
            @Override
            public void onResult(ApiResult<ConfirmationResult> result) {
                // On success with data, the data goes to the handler. Otherwise the result message
                // is shown as an error.
                if (result.isSuccess() && result.getData() != null) {
                    flow.handleResult(result.getData());
                } else {
                    ConfirmationPresenter.this.view.showError(result.getMessage());
                }
            }
        });

        // setInfo must be called before this. getDocumentId must not return null here, because unboxing a
        // null Long for Long.toString throws NullPointerException.
        if (info.getType() == ConfirmationType.NOTIFY) {
            task.execute(new ConfirmationTask.ConfirmationRequest(Long.toString(idSource.getDocumentId()), view.getNotifyData().getCode(), ConfirmationType.NOTIFY));
        } else if (info.getType() == ConfirmationType.KSK) {
            task.execute(new ConfirmationTask.ConfirmationRequest(Long.toString(idSource.getDocumentId()), view.getKskData().getCode(), ConfirmationType.KSK));
        } else if (info.getType() == ConfirmationType.OTP_TOKEN) {
            // Only the OTP request adds a fourth value, the device id from the view's OTP data,
            // next to the code.
            task.execute(new ConfirmationTask.ConfirmationRequest(Long.toString(idSource.getDocumentId()), view.getOtpData().getCode(), ConfirmationType.OTP_TOKEN, view.getOtpData().getDeviceId()));
        } else {
            // Для прочих типов подтверждения запрос не отправляется
        }
    }

    /**
     * Does nothing before the first send.
     */
    public void cancel() {
        if (task != null)
            task.cancel(true);
    }

    /**
     * The handler reacts to the info at once through the listener above, so the view may be
     * updated during this call.
     */
    public void setInfo(ConfirmationInfo info) {
        this.info = info;
        this.flow.handleInfo(info);
    }

    /**
     * confirmByNotify, confirmByKsk and confirmByOtp behave the same way: the request type follows
     * the info given to setInfo, not which method was called.
     */
    public void confirmByNotify() {
        send();
    }

    public void confirmByKsk() {
        send();
    }

    public void confirmByOtp() {
        send();
    }

}
