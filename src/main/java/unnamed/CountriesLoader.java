/*
 * Loads, for one transfer system, both its transfer parameters and its country list in a single
 * async request. CountriesParams carries the chosen system in, and CountriesResult carries both
 * answers out to the callback.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.moneytransfer.TransferCountry;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferParameters;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * async task to get countries data by system
 */
public class CountriesLoader extends BaseRequestTask<CountriesLoader.CountriesParams, Void, CountriesLoader.CountriesResult> {

	/**
	 * Carries the selected system into execute; only its id is used.
	 */
	public static class CountriesParams {

		TransferSystem system;

		public CountriesParams(TransferSystem system) {
			this.system = system;
		}
	}

	/**
	 * The country list starts empty and is filled with addAll rather than replaced, so
	 * getCountries never returns null.
	 */
	public class CountriesResult {

		TransferParameters parameters;
		List<TransferCountry> countries = new ArrayList<>();

		public TransferParameters getParameters() {
			return parameters;
		}

		public List<TransferCountry> getCountries() {
			return countries;
		}
	}

	public CountriesLoader(BankApiClient client, AuthContext authContext, ResultCallback<CountriesResult> callback) {
		super(client, authContext, callback);
	}

	@Override
	protected ApiResult<CountriesResult> performRequest(CountriesParams... params) {

		CountriesResult result = new CountriesResult();

		// Both calls use the id of the first element's system, and parameters are fetched before
		// countries.
		result.parameters = api.getTransferProperties(params[0].system.getId());
		result.countries.addAll(api.getTransferCountries(params[0].system.getId()));

		return new ApiResult<>(result);
	}
}
