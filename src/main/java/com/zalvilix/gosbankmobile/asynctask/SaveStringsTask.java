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
        // Expects three strings in order: the settings path, the document id, then the template
        // id.
        String settingsPath = params[0];
        String idDocument = params[1];
        String idTemplate = params[2];
        api.saveTemplate(settingsPath, idDocument, idTemplate);
        // An empty result is returned once saveTemplate returns; its exceptions leave
        // performRequest.
        return new ApiResult<>();
    }

}
