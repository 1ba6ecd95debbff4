/*
 * Loads products through getPaymentProducts and returns them wrapped in an ApiResult.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.Products;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class ProductsTask extends BaseRequestTask<String, Void, Products> {
    public ProductsTask(BankApiClient authClient, AuthContext authContext, ResultCallback<Products> callback) {
        super(authClient, authContext, callback);
    }

    @Override
    protected ApiResult<Products> performRequest(String... params) {
        // The String parameters accepted by the task are never read; the same call runs whatever
        // is passed.
        Products products = api.getPaymentProducts();
        return new ApiResult<>(products);
    }
}
