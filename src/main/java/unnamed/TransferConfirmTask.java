/*
 * Creates a currency transfer from the wrapped document and flag, then requests confirmation for
 * the new document's id and returns both in one result. The two server calls run in this order
 * because the second needs the id returned by the first.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;
import com.zalvilix.gosbankmobile.model.transfercur.TransferCurrDocument;
import com.zalvilix.gosbankmobile.model.transferrur.TransferDocument;

public class TransferConfirmTask extends BaseRequestTask<TransferCurrResult, Void, TransferConfirmResult> {

    public TransferConfirmTask(BankApiClient client, AuthContext config, ResultCallback<TransferConfirmResult> callback) {
        super(client, config, callback);
    }

    @Override
    protected ApiResult<TransferConfirmResult> performRequest(TransferCurrResult... params) {
        TransferCurrDocument document = params[0].getDocument();
        TransferDocument document1 = api.createCurrTransfer(document, params[0].isSuccess());
        ConfirmationInfo info = api.requestDocumentConfirmation(document1.getId());
        TransferConfirmResult result = new TransferConfirmResult();
        result.setTransferDocument(document1);
        result.setConfirmationInfo(info);
        return new ApiResult<>(result);
    }

}
