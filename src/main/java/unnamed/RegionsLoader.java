/*
 * Fetches the regions of one country within one transfer system. RegionsParams carries both
 * selections, and performRequest passes the system id and country code to the API, wrapping the
 * list for the callback.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.moneytransfer.TransferCountry;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferRegion;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferSystem;

import java.util.List;

/**
 * async task to get country's regions
 */
public class RegionsLoader extends BaseRequestTask<RegionsLoader.RegionsParams, Void, List<TransferRegion>> {

	public static class RegionsParams {

		TransferSystem system;
		TransferCountry country;

		public RegionsParams(TransferSystem system, TransferCountry country) {
			this.system = system;
			this.country = country;
		}
	}

	public RegionsLoader(BankApiClient client, AuthContext authContext, ResultCallback<List<TransferRegion>> callback) {
		super(client, authContext, callback);
	}

	@Override
	protected ApiResult<List<TransferRegion>> performRequest(RegionsParams... params) {
		// Only the first params element is read, and both of its selections must be non-null.
		return new ApiResult<>(api.getTransferRegions(params[0].system.getId(), params[0].country.getCode()));
	}
}
