/*
 * Requests a ProductStatement for one product over a date range and hands it to the callback.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.ProductStatement;

import java.util.Date;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class ProductStatementTask extends BaseRequestTask<Object, Void, ProductStatement> {

    public ProductStatementTask(BankApiClient authClient, AuthContext authContext, ResultCallback<ProductStatement> callback) {
        super(authClient, authContext, callback);
    }

    @Override
    protected ApiResult<ProductStatement> performRequest(Object... params) {
        // The positional Objects are cast before the call, so a wrong type throws
        // ClassCastException before any request is made.
        return new ApiResult<>(api.getStatement(
                (String)params[0], //productId
                (Date)params[1], //dateFrom
                (Date)params[2]) //dateTo
        );
    }


}
