/*
 * Describes one HTTP call with a settable URL and method string. A subclass supplies the body and
 * configures the open connection before it is sent.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;

public abstract class ApiRequest {

    private String url;

    private String method;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * HttpApiExecutor calls this after it sets the default headers and before it reads the
     * response code, so the request can write its body or add headers here.
     */
    public abstract void prepare(HttpURLConnection connection) throws IOException;

    public String getUrl() {
        return url;
    }

    /**
     * HttpApiExecutor overwrites this with the redirect target when it follows a redirect.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public abstract String getBody();
}
