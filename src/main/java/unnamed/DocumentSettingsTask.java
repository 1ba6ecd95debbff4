/*
 * Background request for the document settings of the open-account path. The path is fixed, so
 * arguments passed to execute are not used.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.DocumentSetting;

import java.util.List;

public class DocumentSettingsTask extends BaseRequestTask<Object, Void, List<DocumentSetting>> {

    public DocumentSettingsTask(BankApiClient client, AuthContext context, ResultCallback<List<DocumentSetting>> callback) {
        super(client, context, callback);
    }

    @Override
    protected ApiResult<List<DocumentSetting>> performRequest(Object... params) {
        return new ApiResult<>(api.getDocumentSettingsByPath(BankApi.RequestPath.OPEN_ACCOUNT));
    }
}
