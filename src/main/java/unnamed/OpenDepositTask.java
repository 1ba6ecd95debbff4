/*
 * Two-step background request: it first submits the deposit opening document, then asks for
 * confirmation info for the document id the server returns. It hands both to the callback in one
 * result.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.IdDocument;
import com.zalvilix.gosbankmobile.model.OpenDepositDocument;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

/**
 * Открытие нового вклада.
 */
public class OpenDepositTask extends BaseRequestTask<OpenDepositTask.OpenDepositRequest, Void, OpenDepositTask.OpenDepositResult> {

    public static class OpenDepositRequest {
        private boolean anyPeriod;
        private OpenDepositDocument document;

        public OpenDepositRequest(boolean anyPeriod, OpenDepositDocument document) {
            this.anyPeriod = anyPeriod;
            this.document = document;
        }
    }

    /**
     * Inner class whose fields performRequest fills directly.
     */
    public class OpenDepositResult {
        private IdDocument document;
        private ConfirmationInfo info;

        public IdDocument getDocument() {
            return document;
        }

        public ConfirmationInfo getInfo() {
            return info;
        }
    }

    public OpenDepositTask(BankApiClient c, AuthContext config, ResultCallback<OpenDepositResult> c2) {
        super(c, config, c2);
    }

    @Override
    protected ApiResult<OpenDepositResult> performRequest(OpenDepositRequest... args) {
        OpenDepositResult result = new OpenDepositResult();
        // The request's anyPeriod field is passed as the second argument of processOpenDeposit;
        // DepositOpenFragment fills it from its ready state. The confirmation call needs the id
        // returned here, so the two calls must stay in this order.
        result.document = api.processOpenDeposit(args[0].document, args[0].anyPeriod);
        result.info = api.requestDocumentConfirmation(result.document.getId());
        return new ApiResult<>(result);
    }
}
