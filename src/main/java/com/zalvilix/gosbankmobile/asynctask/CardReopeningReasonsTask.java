/*
 * Fetches the card reopening reasons from getCardReopeningReasons and wraps the list in an
 * ApiResult. The Object parameters are ignored, so any or no arguments give the same request.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.CardReopeningReason;

import java.util.List;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class CardReopeningReasonsTask extends BaseRequestTask<Object, Void, List<CardReopeningReason>> {
    public CardReopeningReasonsTask(BankApiClient api, AuthContext authContext, ResultCallback<List<CardReopeningReason>> onPostExecute) {
        super(api, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<List<CardReopeningReason>> performRequest(Object... params) {
        return new ApiResult<>(api.getCardReopeningReasons());
    }
}
