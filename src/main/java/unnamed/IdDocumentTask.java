/*
 * Background request that opens an account. execute needs the offer id as a String and the rules
 * answer as a Boolean; the fragment passes null for that answer when the checkbox is hidden.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.IdDocument;

public class IdDocumentTask extends BaseRequestTask<Object, Void, IdDocument> {
    public IdDocumentTask(BankApiClient client, AuthContext context, ResultCallback<IdDocument> callback) {
        super(client, context, callback);
    }

    @Override
    protected ApiResult<IdDocument> performRequest(Object... args) {
        IdDocument result = api.requestOpenAccount((String) args[0], (Boolean) args[1]);

        return new ApiResult<>(result);
    }
}
