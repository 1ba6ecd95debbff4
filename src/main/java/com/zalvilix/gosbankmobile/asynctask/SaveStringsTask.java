package com.zalvilix.gosbankmobile.asynctask;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

/**
 * Сохраняет выбранный шаблон.
 */
public class SaveStringsTask extends BaseRequestTask<String, Void, Void> {

    public SaveStringsTask(BankApiClient api, AuthContext authContext, ResultCallback<Void> onPostExecute) {
        super(api, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<Void> performRequest(String... params) {
        // Expects three strings in order: the document id, the template name, then the template
        // description.
        String documentId = params[0];
        String name = params[1];
        String description = params[2];
        api.saveTemplate(documentId, name, description);
        // An empty result is returned once saveTemplate returns; its exceptions leave
        // performRequest.
        return new ApiResult<>();
    }

}
