/*
 * Fetches a template document by the id given as the first string and wraps the DocumentModel in
 * an ApiResult. The api, auth context and callback are passed to BaseRequestTask.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.transferrur.DocumentModel;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class DocumentFetchTask extends BaseRequestTask<String, Void, DocumentModel> {
    public DocumentFetchTask(BankApiClient api, AuthContext authContext, ResultCallback<DocumentModel> onPostExecute) {
        super(api, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<DocumentModel> performRequest(String... strings) {
        return new ApiResult<>(api.getTemplateDocument(strings[0]));
    }
}
