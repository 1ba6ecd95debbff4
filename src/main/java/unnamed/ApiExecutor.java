/*
 * Turns an HTTP status code and body into a ServerResponse that holds a three-way result, the raw
 * text and several account flags. Subclasses implement execute to send a request. The two helpers
 * classify the outcome: a 200 status, four listed error statuses, and every other status are each
 * handled differently.
 */
package unnamed;

import android.text.TextUtils;

import com.zalvilix.gosbankmobile.model.ServerResponse;
import com.zalvilix.gosbankmobile.model.ServerResponseResult;

import java.io.IOException;
import java.net.HttpURLConnection;

public abstract class ApiExecutor {
    /**
     * Sends the request and returns its classified response; failures surface as IOException or
     * AuthException instead of a return value.
     */
    public abstract ServerResponse execute(ApiRequest request) throws IOException, AuthException;

    /**
     * Builds a response with no unblock time and every flag set to false.
     */
    public ServerResponse createResponse(int responseCode, String responseContent) {
        return createResponseWithFlags(responseCode, responseContent, null, false, false, false);
    }

    public ServerResponse createResponseWithFlags(int responseCode, String responseContent, String unblockTime, boolean passwordExpired, boolean pinExpired, boolean needValidKey) {
        ServerResponse response = new ServerResponse();
        response.setUnblockTime(unblockTime);
        response.setPasswordExpired(passwordExpired);
        response.setPinExpired(pinExpired);
        response.setNeedValidKey(needValidKey);
        ServerResponseResult result;

        if (responseCode == HttpURLConnection.HTTP_OK) {
            // A 200 counts as OK unless the body contains the substring errorText anywhere, so a
            // 200 with {"errorText":"x"} becomes ERROR; a null or empty body is OK.
            if (TextUtils.isEmpty(responseContent) || !responseContent.contains("errorText")) {
                result = ServerResponseResult.OK;
            } else {
                result = ServerResponseResult.ERROR;
            }
        } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST
                   || responseCode == HttpURLConnection.HTTP_UNAUTHORIZED
                   || responseCode == HttpURLConnection.HTTP_NOT_ACCEPTABLE
                   || responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            result = ServerResponseResult.ERROR;
        } else {
            // Any status not listed above, such as 201, 302, 404 or 503, is UNKNOWN rather than
            // ERROR.
            result = ServerResponseResult.UNKNOWN;
        }

        response.setResult(result);
        // The raw body is stored whatever the result, and is null when nothing was read.
        response.setText(responseContent);

        return response;
    }
}
