/*
 * Background request task that fetches the deposit offers and the products and hands both to the
 * callback as a single OffersAndProducts result.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.DepositOffer;
import com.zalvilix.gosbankmobile.model.Products;

import java.util.List;

public class OffersLoader extends BaseRequestTask<String, Void, OffersLoader.OffersAndProducts> {
    public OffersLoader(BankApiClient bankApiClient, AuthContext authContext, ResultCallback<OffersAndProducts> resultCallback) {

        super(bankApiClient, authContext, resultCallback);
    }

    @Override
    protected ApiResult<OffersAndProducts> performRequest(String... args) {
        // The two requests run one after the other on the background thread. Products come from
        // getDepositParameters(null).
        return new ApiResult<>(new OffersAndProducts(api.getDepositOffers(), api.getDepositParameters(null).getAccIdProducts()));
    }

    /**
     * An inner class, not static, so each instance keeps a reference to the loader that created
     * it; it only carries the two values.
     */
    public class OffersAndProducts {
        private final List<DepositOffer> offers;
        private final Products products;

        public OffersAndProducts(List<DepositOffer> offers, Products products) {
            this.offers = offers;
            this.products = products;
        }

        public List<DepositOffer> getOffers() {
            return offers;
        }

        public Products getProducts() {
            return products;
        }
    }
}
