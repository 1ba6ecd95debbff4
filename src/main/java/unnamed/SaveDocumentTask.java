/*
 * Submits a transfer document and then requests its confirmation parameters in the same async run.
 * The id returned by the send is the key for the confirmation request, and both answers reach the
 * callback in SaveDocumentResult.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.IdDocument;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;
import com.zalvilix.gosbankmobile.model.moneytransfer.MoneyTransferDocument;

/**
 * task to send document to server and get confirmation parameters
 */
public class SaveDocumentTask extends BaseRequestTask<MoneyTransferDocument, Void, SaveDocumentTask.SaveDocumentResult> {

	public class SaveDocumentResult {

		IdDocument idDocument;
		ConfirmationInfo confirmation;

		public IdDocument getIdDocument() {
			return idDocument;
		}

		public ConfirmationInfo getConfirmation() {
			return confirmation;
		}
	}

	public SaveDocumentTask(BankApiClient client, AuthContext authContext, ResultCallback<SaveDocumentResult> callback) {
		super(client, authContext, callback);
	}

	@Override
	protected ApiResult<SaveDocumentResult> performRequest(MoneyTransferDocument... documents) {

		SaveDocumentResult result = new SaveDocumentResult();

		result.idDocument = api.sendMoneyTransfer(documents[0]);
		// The confirmation request needs the id from the send, so the two calls must stay in this
		// order.
		result.confirmation = api.requestDocumentConfirmation(result.idDocument.getId());

		return new ApiResult<>(result);
	}
}
