/*
 * Loads the list of reasons a card can be blocked with and wraps it in an ApiResult. The String
 * parameters declared by the task type are never read, so the task can be run with none.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.CardBlockingReason;

import java.util.List;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class CardBlockingReasonsTask extends BaseRequestTask<String, Void, List<CardBlockingReason>> {
    public CardBlockingReasonsTask(BankApiClient api, AuthContext authContext, ResultCallback<List<CardBlockingReason>> onPostExecute) {
        super(api, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<List<CardBlockingReason>> performRequest(String... params) {
        return new ApiResult<List<CardBlockingReason>>(api.getCardBlockingReasons());
    }
}
