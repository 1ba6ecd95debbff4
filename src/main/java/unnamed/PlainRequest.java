package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * A request without a body. With a content type (POST and PUT) it sends an empty body of that
 * type, so the length is stated as 0.
 */
public class PlainRequest extends ApiRequest {
    private final String contentType;

    public PlainRequest() {
        this(null);
    }

    public PlainRequest(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public void prepare(HttpURLConnection connection) throws IOException {
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
            connection.setDoOutput(true);
            connection.getOutputStream().close();
        }
    }

    @Override
    public String getBody() {
        return null;
    }
}
