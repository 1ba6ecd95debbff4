/*
 * Runs an ApiRequest over HttpURLConnection. It opens the connection, sets JSON and language
 * headers, lets the request finish setup through prepare, then reads the status. A 301, 302 or 303
 * is followed by re-executing the same request with the new URL. Otherwise the body is read as
 * UTF-8, from the error stream for codes of 400 and up and from the input stream below that, and
 * then passed to readResponse. The connection is closed in finally once the result is built.
 */
package unnamed;

import android.content.Context;

import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.model.ServerResponse;
import com.noveogroup.android.log.Log;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpApiExecutor extends ApiExecutor {

    /**
     * Applied to HTTPS connections only when non-null; while it is null, the connection keeps its
     * default socket factory.
     */
    private SSLSocketFactory sslSocketFactory;

    public HttpApiExecutor(Context context, String clientCertPassword, boolean useSslCert) {
        configure(context, clientCertPassword, useSslCert);
    }

    private void configure(Context context, String clientCertPassword, boolean useSslCert) {

    }

    @Override
    public ServerResponse execute(ApiRequest request) throws IOException {

        URL url = new URL(request.getUrl());
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) url.openConnection();

            if (connection instanceof HttpsURLConnection && sslSocketFactory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            }

            // The method string comes straight from the request; setRequestMethod throws
            // ProtocolException, an IOException, for an unsupported verb.
            connection.setRequestMethod(request.getMethod());
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("User-Agent", MyApplication.userAgent);
            connection.setRequestProperty("Accept-Language", "ru");
            connection.setDoInput(true);

            // Must run before getResponseCode, which sends the request; running it after the
            // defaults lets prepare override those headers.
            request.prepare(connection);

            int responseCode = connection.getResponseCode();

            // Only 301, 302 and 303 are handled here; 307, 308 and all other codes fall through to
            // reading the body.
            if (responseCode != HttpURLConnection.HTTP_OK &&
                (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER)) {
                String location  = connection.getHeaderField("Location");
                // new URL throws MalformedURLException, an IOException, when the Location header
                // is missing or holds a relative path.
                URL redirectUrl = new URL(location);
                Log.i("REDIRECT (" + responseCode + ") to " + redirectUrl);

                // Refuses to move from HTTPS to any other protocol, while a move from HTTP to
                // HTTPS is still followed.
                if ("https".equalsIgnoreCase(url.getProtocol()) && !"https".equalsIgnoreCase(redirectUrl.getProtocol())) {
                    throw new IOException("Redirect from https to " + redirectUrl.getProtocol() + " is not followed");
                }

                // the redirect target is requested as given, including its port and path
                request.setUrl(redirectUrl.toString());
                // The recursive call opens a new connection and runs prepare again with the same
                // method; this connection is disconnected only after that call returns.
                return execute(request);
            }

            String responseContent = null;
            // For codes of 400 and up the body is available only through getErrorStream, which can
            // be null; responseContent then stays null.
            InputStream stream = (responseCode >= 400) ? connection.getErrorStream() : connection.getInputStream();
            if (stream != null) {
                try {
                    responseContent = IOUtils.toString(stream, Charsets.UTF_8);
                } catch (Exception e) {
                    Log.e("Error: %s", e.getMessage());
                    // Read failures are rethrown as IOException, so callers deal with a single
                    // checked type.
                    throw new IOException(e);
                }
            }
            return readResponse(request, connection, responseCode, responseContent);
        } finally {
            // Runs on every exit path, including thrown exceptions and followed redirects.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Builds the response from the status and body; a subclass may read the connection's headers
     * too.
     */
    protected ServerResponse readResponse(ApiRequest request, HttpURLConnection connection, int responseCode, String responseContent) {
        return createResponse(responseCode, responseContent);
    }
}
