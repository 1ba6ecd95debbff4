/*
 * Background request that fetches the list of deposit offers from the bank API and passes it,
 * wrapped in an ApiResult, to the callback given to BaseRequestTask.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.AccountOffer;

import java.util.List;

/**
 * Асинхронный запрос на получение списка продуктов для вкладов
 */

public class AccountOffersTask extends BaseRequestTask<Object, Void, List<AccountOffer>> {

    public AccountOffersTask(BankApiClient client,
                             AuthContext context,
                             ResultCallback<List<AccountOffer>> callback) {
        super(client, context, callback);
    }

    @Override
    protected ApiResult<List<AccountOffer>> performRequest(Object... args) {
        return new ApiResult<>(api.getAccountOffers());
    }
}
