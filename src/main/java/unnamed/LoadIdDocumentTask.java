/*
 * Calls openCredit on the API client with an offer id and wraps the returned IdDocument in an
 * ApiResult.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.IdDocument;

public class LoadIdDocumentTask extends BaseRequestTask<Object, Void, IdDocument> {

	public LoadIdDocumentTask(
			BankApiClient api,
			AuthContext authContext,
			ResultCallback<IdDocument> callback
	) {
		super(api, authContext, callback);
	}

	@Override
	protected ApiResult<IdDocument> performRequest(Object... params) {
		// params[0] must be a Long offer id; another type throws ClassCastException.
		final IdDocument item = api.openCredit((Long) params[0]);
		return new ApiResult<>(item);
	}
}
