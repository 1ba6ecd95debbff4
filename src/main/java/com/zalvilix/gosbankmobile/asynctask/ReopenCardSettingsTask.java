/*
 * Loads the document settings for the reopen-card request path from getDocumentSettingsByPath. The
 * path is fixed to BankApi.RequestPath.REOPEN_CARD, and the String parameters are never read.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.DocumentSetting;

import java.util.List;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BankApi;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

/**
 * Выполняет загрузку елементов ввода данных.
 */
public class ReopenCardSettingsTask extends BaseRequestTask<String, Void, List<DocumentSetting>> {
    public ReopenCardSettingsTask(BankApiClient api, AuthContext authContext, ResultCallback<List<DocumentSetting>> onPostExecute) {
        super(api, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<List<DocumentSetting>> performRequest(String... strings) {
        return new ApiResult<>(api.getDocumentSettingsByPath(BankApi.RequestPath.REOPEN_CARD));
    }
}
