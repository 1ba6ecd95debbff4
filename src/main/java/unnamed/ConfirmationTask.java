/*
 * Asks the server to check a document before confirmation. ConfirmationRequest holds two ids, a
 * ConfirmationType and an optional amount, and its getters turn the type and the amount into text.
 * performRequest passes those strings from the first request to confirmDocumentCheck and wraps the
 * ConfirmationResult.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationResult;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationType;

public class ConfirmationTask extends BaseRequestTask<ConfirmationTask.ConfirmationRequest,Void,ConfirmationResult> {

    public ConfirmationTask(BankApiClient api, AuthContext authContext, ResultCallback<ConfirmationResult> callback) {
        super(api, authContext, callback);
    }

    @Override
    protected ApiResult<ConfirmationResult> performRequest(ConfirmationRequest... params) {
        // Arguments go in the order from id, type name, to id, amount text, which differs from the
        // request's field order.
        return new ApiResult<>(api.confirmDocumentCheck(params[0].getFromId(), params[0].getTypeName(), params[0].getToId(), params[0].getAmountText()));
    }

    public static class ConfirmationRequest {
        String fromId;
        String toId;
        ConfirmationType type;
        Long amount;

        public ConfirmationRequest(String fromId, String toId, ConfirmationType type) {
            this.fromId = fromId;
            this.toId = toId;
            this.type = type;
        }

        public ConfirmationRequest(String fromId, String toId, ConfirmationType type, Long amount) {
            this(fromId, toId, type);
            this.amount = amount;
        }

        public String getFromId() {
            return fromId;
        }

        public String getToId() {
            return toId;
        }

        public String getTypeName() {
            return type.toString();
        }

        public String getAmountText() {
            // A missing amount stays null instead of becoming the text "null"; 1500L yields
            // "1500".
            if (amount == null) {
                return null;
            }
            return amount.toString();
        }
    }

}
