/*
 * Asks the API for the commission on a transfer document, wrapping the answer in an ApiResult for
 * the callback given to the constructor.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.moneytransfer.MoneyTransferDocument;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferCommission;

/**
 * async task to get commission document
 */
public class CommissionLoader extends BaseRequestTask<MoneyTransferDocument, Void, TransferCommission> {

	public CommissionLoader(BankApiClient client, AuthContext authContext, ResultCallback<TransferCommission> callback) {
		super(client, authContext, callback);
	}

	@Override
	protected ApiResult<TransferCommission> performRequest(MoneyTransferDocument... documents) {

		// Only the first document is read, so execute must be given at least one.
		return new ApiResult<>(api.getTransferCommission(documents[0]));
	}
}
