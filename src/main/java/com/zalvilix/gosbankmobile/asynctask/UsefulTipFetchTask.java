/*
 * Fetches a useful tip by passing the first two strings to getUsefulTip. The protected constructor
 * hands a null api, auth context and callback to BaseRequestTask.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.UsefulTip;

import unnamed.ApiResult;
import unnamed.BaseRequestTask;

public class UsefulTipFetchTask extends BaseRequestTask<String, Void, UsefulTip> {
    @Override
    protected ApiResult<UsefulTip> performRequest(String... params) {
        return new ApiResult<>(api.getUsefulTip(params[0], params[1]));
    }

    protected UsefulTipFetchTask() {
        super(null, null, null);
    }
}
