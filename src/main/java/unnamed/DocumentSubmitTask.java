/*
 * Creates a self-transfer document on the server and, unless it is a template, requests its
 * confirmation. The task-level alternateSource picks createCreditPayment or createCreditTransfer,
 * while the request's own alternateSource is passed to that call. The created document's id then
 * feeds requestDocumentConfirmation, and both results travel back in one SubmitResult.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;
import com.zalvilix.gosbankmobile.model.selftransfer.DocumentModel;
import com.zalvilix.gosbankmobile.model.selftransfer.TransferSelfDocument;

public class DocumentSubmitTask extends BaseRequestTask<DocumentSubmitTask.SubmitRequest, Void, DocumentSubmitTask.SubmitResult> {
    public static class SubmitRequest {
        private boolean alternateSource;
        private DocumentModel document;
        private boolean isTemplate;

        public SubmitRequest(boolean alternateSource, DocumentModel document, boolean isTemplate) {
            this.alternateSource = alternateSource;
            this.document = document;
            this.isTemplate = isTemplate;
        }
    }

    public class SubmitResult {
        TransferSelfDocument document;
        ConfirmationInfo confirmation;

        public TransferSelfDocument getDocument() {
            return this.document;
        }

        public ConfirmationInfo getConfirmation() {
            return this.confirmation;
        }
    }

    /**
     * Set once by the constructor and independent of SubmitRequest.alternateSource, so the two
     * flags may differ.
     */
    boolean alternateSource;

    public DocumentSubmitTask(BankApiClient api, AuthContext authContext, ResultCallback<SubmitResult> callback, boolean alternateSource) {
        super(api, authContext, callback);
        this.alternateSource = alternateSource;
    }

    @Override
    protected ApiResult<SubmitResult> performRequest(SubmitRequest... params) {
        SubmitResult result = new SubmitResult();
        // create the document
        result.document = alternateSource ?
                api.createCreditPayment(params[0].document, params[0].alternateSource) :
                api.createCreditTransfer(params[0].document, params[0].alternateSource);
        // templates need no confirmation request
        if (!params[0].isTemplate) {
            // This runs only after creation returns, since it needs the new document id. For a
            // template, confirmation stays null in the result.
            result.confirmation = api.requestDocumentConfirmation(result.document.getId());
        }
        return new ApiResult<>(result);
    }
}
