/*
 * Fetches client information through getClientInfo and wraps it in an ApiResult. The task takes no
 * parameters, and the api, auth context and callback go to BaseRequestTask.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.ClientInfo;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class ClientInfoTask extends BaseRequestTask<Void, Void, ClientInfo> {
    public ClientInfoTask(BankApiClient api, AuthContext authContext, ResultCallback<ClientInfo> onPostExecute) {
        super(api, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<ClientInfo> performRequest(Void... params) {
        return new ApiResult<>(api.getClientInfo());
    }
}
