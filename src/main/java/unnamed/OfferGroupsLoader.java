/*
 * Request task that fetches the offer groups from the API and wraps the returned list in an
 * ApiResult for the callback; it takes no parameters.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.offer.BankOfferGroup;

import java.util.List;

public class OfferGroupsLoader extends BaseRequestTask<Void, Void, List<BankOfferGroup>> {
    public OfferGroupsLoader(BankApiClient api, AuthContext requestFactory, ResultCallback<List<BankOfferGroup>> callback) {
        super(api, requestFactory, callback);
    }

    @Override
    protected ApiResult<List<BankOfferGroup>> performRequest(Void... params) {
        return new ApiResult<>(api.getProductGroups());
    }
}
