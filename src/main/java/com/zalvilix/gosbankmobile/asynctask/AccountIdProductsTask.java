/*
 * Background request that calls getBudgetaryProducts and hands only the getAccIdProducts part of
 * the result to the callback, wrapped in an ApiResult; the task reads no parameters.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.Products;
import com.zalvilix.gosbankmobile.model.transferrur.TransferProducts;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class AccountIdProductsTask extends BaseRequestTask<Void, Void, Products> {
    public AccountIdProductsTask(BankApiClient authClient, AuthContext authContext, ResultCallback<Products> callback) {
        super(authClient, authContext, callback);
    }

    @Override
    protected ApiResult<Products> performRequest(Void... params) {
        // The rest of the TransferProducts response is dropped once the account-id products are
        // taken from it.
        TransferProducts transferProducts = api.getBudgetaryProducts();
        return new ApiResult<Products>(transferProducts.getAccIdProducts());
    }
}
