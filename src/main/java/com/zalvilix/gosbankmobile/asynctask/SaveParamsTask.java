/*
 * Calls markTipNotShown with two strings and a Long, taken in that order from the parameters. It
 * returns an empty ApiResult, so nothing the call produces reaches the callback.
 */
package com.zalvilix.gosbankmobile.asynctask;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class SaveParamsTask extends BaseRequestTask<Object, Void, Object> {
    public SaveParamsTask(BankApiClient api, AuthContext authContext, ResultCallback<Object> onPostExecute) {
        super(api, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<Object> performRequest(Object... params) {
        api.markTipNotShown((String) params[0], (String) params[1], (Long) params[2]);
        return new ApiResult<>();
    }
}
