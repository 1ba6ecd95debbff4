/*
 * Works in two steps on BankApiClient: createRurTransfer saves the document and returns the
 * transfer document. Unless the params mark a template, requestDocumentConfirmation is then called
 * with that document's id. Both results go back together in one TransferConfirmResult.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.transferrur.DocumentModel;

/**
 * Creates the ruble transfer, then asks for its confirmation, except for a template.
 */
public class DocumentConfirmationTask extends BaseRequestTask<DocumentConfirmationTask.ConfirmationParams, Void, TransferConfirmResult> {
    /**
     * Carries the document to save, whether the user has accepted the server's warnings, and
     * whether it is saved as a template.
     */
    public static class ConfirmationParams {
        private final boolean confirmed;
        private final DocumentModel document;
        private final boolean isTemplate;

        /**
         * @param confirmed the user accepted the server's warnings, so they are ignored on resend.
         */
        public ConfirmationParams(boolean confirmed, DocumentModel document) {
            // Defaults to a non-template document, so confirmation is requested after creation.
            this(confirmed, document, false);
        }

        public ConfirmationParams(boolean confirmed, DocumentModel document, boolean isTemplate) {
            this.confirmed = confirmed;
            this.document = document;
            this.isTemplate = isTemplate;
        }
    }

    public DocumentConfirmationTask(BankApiClient api, AuthContext authContext, ResultCallback<TransferConfirmResult> callback) {
        super(api, authContext, callback);
    }

    @Override
    protected ApiResult<TransferConfirmResult> performRequest(ConfirmationParams... params) {
        TransferConfirmResult result = new TransferConfirmResult();
        result.setTransferDocument(api.createRurTransfer(params[0].document, params[0].confirmed));
        // A template skips the second call, so its result carries only the created document.
        if (!params[0].isTemplate) {
            result.setConfirmationInfo(api.requestDocumentConfirmation(result.getTransferDocument().getId()));
        }
        return new ApiResult<>(result);
    }
}
