/*
 * Background request task that fetches the user's products through the API client and wraps them
 * in an ApiResult for the callback; its string parameters are ignored.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.Products;

public class ProductsLoadTask extends BaseRequestTask<String, Void, Products> {
    public ProductsLoadTask(BankApiClient api, AuthContext context, ResultCallback<Products> callback) {
        super(api, context, callback);
    }

    @Override
    protected ApiResult<Products> performRequest(String... strings) {
        return new ApiResult<>(api.getProducts());
    }
}
