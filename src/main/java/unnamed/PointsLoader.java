/*
 * Fetches the transfer points for one system, country and region. PointsParams carries the three
 * selections, and performRequest passes the system id and the country and region codes to the API,
 * wrapping the list for the callback.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.moneytransfer.TransferCountry;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferPoint;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferRegion;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferSystem;

import java.util.List;

/**
 * async task to get country's points
 */
public class PointsLoader extends BaseRequestTask<PointsLoader.PointsParams, Void, List<TransferPoint>> {

	public static class PointsParams {

		TransferSystem system;
		TransferCountry country;
		TransferRegion region;

		public PointsParams(TransferSystem system, TransferCountry country, TransferRegion region) {
			this.system = system;
			this.country = country;
			this.region = region;
		}
	}

	public PointsLoader(BankApiClient client, AuthContext authContext, ResultCallback<List<TransferPoint>> callback) {
		super(client, authContext, callback);
	}

	@Override
	protected ApiResult<List<TransferPoint>> performRequest(PointsParams... params) {
		// Only the first params element is read, and all three of its selections must be non-null.
		return new ApiResult<>(api.getTransferPoints(params[0].system.getId(), params[0].country.getCode(), params[0].region.getCode()));
	}
}
