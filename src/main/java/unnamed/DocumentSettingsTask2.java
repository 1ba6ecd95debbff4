/*
 * Fetches the list of DocumentSetting entries through BankApiClient.getDocumentSettings and wraps
 * it in an ApiResult; it takes no parameters.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.DocumentSetting;

import java.util.List;

/**
 * Reads the settings of the ruble transfer document.
 */
public class DocumentSettingsTask2 extends BaseRequestTask<Void, Void, List<DocumentSetting>> {

    public DocumentSettingsTask2(BankApiClient api, AuthContext authContext, ResultCallback<List<DocumentSetting>> callback) {
        super(api, authContext, callback);
    }

    @Override
    protected ApiResult<List<DocumentSetting>> performRequest(Void... params) {
        // The list is passed on as returned, without filtering or copying.
        return new ApiResult<>(api.getDocumentSettings());
    }
}
