/*
 * Asks the api to lock a card and wraps the returned BlockingDocument in an ApiResult.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.BlockingDocument;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

/**
 * Выполняет операцию на получение идентификатора для блокировки карты.
 */
public class BlockingDocumentTask extends BaseRequestTask<String, Void, BlockingDocument> {
    public BlockingDocumentTask(BankApiClient api, AuthContext authContext, ResultCallback<BlockingDocument> onPostExecute) {
        super(api, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<BlockingDocument> performRequest(String... params) {
        // Expects two strings in this order: the card id, then the blocking reason. Fewer than two
        // throws ArrayIndexOutOfBoundsException.
        String idCard = params[0];
        String reason = params[1];
        return new ApiResult<BlockingDocument>(api.lockCard(idCard, reason));
    }
}
