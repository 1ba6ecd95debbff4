/*
 * Runs a payment services search from a ServicesRequest and returns the ServicesResponse through
 * the callback.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.ServicesResponse;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class ServicesTask extends BaseRequestTask<ServicesRequest, Void, ServicesResponse> {
    public ServicesTask(BankApiClient authClient, AuthContext authContext, ResultCallback<ServicesResponse> callback) {
        super(authClient, authContext, callback);
    }

    @Override
    public ApiResult<ServicesResponse> performRequest(ServicesRequest... params) {
        ServicesRequest request = params[0];
        // The four fields are passed in the order client id, service id, language, page; any of
        // them may be null if never set.
        return new ApiResult<>(api.searchPaymentServices(request.getClientId(), request.getServiceId(), request.getLanguage(), request.getPage()));
    }
}
