package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.LastDocument;
import com.zalvilix.gosbankmobile.model.LastDocumentFilterModel;

import java.util.List;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class LastDocumentsTask extends BaseRequestTask<LastDocumentFilterModel, Void, List<LastDocument>> {

    public LastDocumentsTask(BankApiClient authClient, AuthContext authContext, ResultCallback<List<LastDocument>> callback) {
        super(authClient, authContext, callback);
    }

    @Override
    protected ApiResult<List<LastDocument>> performRequest(LastDocumentFilterModel... params) {
        return new ApiResult<>(api.getLastDocuments(params[0]));
    }
}
