/*
 * Fetches all payment templates from the server in one call; the String parameters accepted by
 * execute are ignored.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.TemplateDocument;

import java.util.List;

public class LoadTemplatesTask extends BaseRequestTask<String, Void, List<TemplateDocument>> {
    public LoadTemplatesTask(BankApiClient client, AuthContext auth, ResultCallback<List<TemplateDocument>> callback) {
        super(client, auth, callback);
    }

    @Override
    protected ApiResult<List<TemplateDocument>> performRequest(String... params) {
        List<TemplateDocument> templates = api.getAllTemplates();
        return new ApiResult<>(templates);
    }
}
