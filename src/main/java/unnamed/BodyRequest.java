/*
 * Sends a string body by writing it to the connection's output stream while the request is
 * prepared; getBody returns the same text.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * A request whose body is sent as given, in UTF-8.
 */
public class BodyRequest extends ApiRequest {
    private String body;

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public void prepare(HttpURLConnection connection) throws IOException {
        // A null body is sent as zero bytes instead of failing.
        byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
        // Output has to be enabled before getOutputStream is called, which otherwise throws.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(bytes);
        }
    }

    @Override
    public String getBody() {
        return body;
    }
}
