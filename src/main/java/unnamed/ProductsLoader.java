/*
 * Loads the data for a blank transfer form: the transfer systems and the products info, fetched in
 * that order in one request and returned together in ProductsResult.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.moneytransfer.TransferSystem;
import com.zalvilix.gosbankmobile.model.transferrur.TransferProducts;

import java.util.ArrayList;
import java.util.List;

/**
 * async task to load systems and products data
 */
public class ProductsLoader extends BaseRequestTask<Void, Void, ProductsLoader.ProductsResult> {

	public class ProductsResult {

		TransferProducts products;

		/**
		 * Starts empty and is only added to, so the presenter can pass it to the view without a
		 * null check.
		 */
		List<TransferSystem> systems = new ArrayList<>();

		public TransferProducts getProducts() {
			return products;
		}

		public List<TransferSystem> getSystems() {
			return systems;
		}
	}

	public ProductsLoader(BankApiClient client, AuthContext authContext, ResultCallback<ProductsResult> callback) {
		super(client, authContext, callback);
	}

	@Override
	protected ApiResult<ProductsResult> performRequest(Void... voids) {

		ProductsResult result = new ProductsResult();

		result.systems.addAll(api.getTransferSystems());
		result.products = api.getTransferProducts();

		return new ApiResult<>(result);
	}
}
