/*
 * Background request for the confirmation info of a document. The first execute argument must be
 * the document id as a String; any further arguments are not read.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

public class ConfirmationInfoTask extends BaseRequestTask<Object, Void, ConfirmationInfo> {
    public ConfirmationInfoTask(BankApiClient client, AuthContext context, ResultCallback<ConfirmationInfo> callback) {
        super(client, context, callback);
    }

    @Override
    protected ApiResult<ConfirmationInfo> performRequest(Object... args) {
        return new ApiResult<>(api.requestDocumentConfirmation((String) args[0]));
    }
}
