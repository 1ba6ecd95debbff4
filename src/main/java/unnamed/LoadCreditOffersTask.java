/*
 * Fetches the list of credit offers: performRequest ignores its parameters, calls getCreditOffers
 * on the API client and wraps the list in an ApiResult.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.CreditOffer;

import java.util.List;

public class LoadCreditOffersTask extends BaseRequestTask<Object, Void, List<CreditOffer>> {

	public LoadCreditOffersTask(
			BankApiClient api,
			AuthContext authContext,
			ResultCallback<List<CreditOffer>> callback
	) {
		super(api, authContext, callback);
	}

	@Override
	protected ApiResult<List<CreditOffer>> performRequest(Object... params) {
		return new ApiResult<>(api.getCreditOffers());
	}
}
