/*
 * Fetches one LastDocumentModel by passing three string arguments to getLastDocumentById.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.LastDocumentModel;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class LastDocumentTask extends BaseRequestTask<Object, Void, LastDocumentModel> {

    public LastDocumentTask(BankApiClient authClient, AuthContext authContext, ResultCallback<LastDocumentModel> callback) {
        super(authClient, authContext, callback);
    }

    @Override
    protected ApiResult<LastDocumentModel> performRequest(Object... params) {
        // The parameters arrive as Object and are cast here. A non-String in any of the first
        // three slots throws ClassCastException, and fewer than three throws
        // ArrayIndexOutOfBoundsException.
        return new ApiResult<>(api.getLastDocumentById((String)params[0], (String)params[1], (String)params[2]));
    }
}
