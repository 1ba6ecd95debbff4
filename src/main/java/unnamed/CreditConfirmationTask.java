/*
 * Requests confirmation details for an opened credit document; the constructor only forwards its
 * collaborators to BaseRequestTask.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

public class CreditConfirmationTask extends BaseRequestTask<Object, Void, ConfirmationInfo> {

	public CreditConfirmationTask(
			BankApiClient api,
			AuthContext authContext,
			ResultCallback<ConfirmationInfo> callback
	) {
		super(api, authContext, callback);
	}

	@Override
	protected ApiResult<ConfirmationInfo> performRequest(Object... params) {
		// params[0] must be the document id as a String; no argument throws
		// ArrayIndexOutOfBoundsException, another type ClassCastException.
		ConfirmationInfo result = api.requestDocumentConfirmation((String) params[0]);
		return new ApiResult<>(result);
	}
}
