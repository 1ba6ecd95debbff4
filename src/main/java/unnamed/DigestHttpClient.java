package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.model.ServerResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The executor for the bank's personal calls. A request first goes out with the identity header
 * ("SP Digest" for login and password, "SPIN Digest" for a PIN); the server's 401 challenge gives
 * realm, nonce, qop and the salt and hash algorithm of the secret, and the request is sent once
 * more with the digest. A challenge that says the device is not registered throws
 * ServerCodeException(10003). The expiry, key and block flags come back as response headers.
 */
public class DigestHttpClient extends HttpApiExecutor {
    private final Context context;
    private final String clientCertPassword;
    private final boolean useSslCert;

    private boolean byPin;
    private String sysUser;
    private String login;
    private String secret;
    private String deviceId;
    private String deviceName;

    public DigestHttpClient(Context context, String clientCertPassword, boolean useSslCert) {
        super(context, clientCertPassword, useSslCert);
        this.context = context;
        this.clientCertPassword = clientCertPassword;
        this.useSslCert = useSslCert;
    }

    public DigestHttpClient withPasswordCredentials(String user, String password) {
        DigestHttpClient client = new DigestHttpClient(context, clientCertPassword, useSslCert);
        client.login = user;
        client.secret = password;
        return client;
    }

    public DigestHttpClient withPinCredentials(String sysUser, String login, String pin, String deviceId, String deviceName) {
        DigestHttpClient client = withPasswordCredentials(login, pin);
        client.byPin = true;
        client.sysUser = sysUser;
        client.deviceId = deviceId;
        client.deviceName = deviceName;
        return client;
    }

    private DigestAuthenticator createAuthenticator(AuthHeaderParser challenge) throws AuthException {
        if (byPin) {
            // The device id is read when the request runs, so a client made before the session
            // started still sends it.
            String device = TextUtils.isEmpty(deviceId) ? MyApplication.getInstance().getDeviceId2() : deviceId;
            if (challenge == null) {
                return new SpinDigestAuthenticator(sysUser, login, device, deviceName);
            }
            return new SpinDigestAuthenticator(sysUser, login, device, deviceName, secret, challenge.getSalt(),
                    challenge.getHashAlgorithm(), challenge.getRealm(), challenge.getNonce(), challenge.getQop());
        }
        if (challenge == null) {
            return new SimpleDigestAuthenticator(login);
        }
        return new SimpleDigestAuthenticator(login, secret, challenge.getSalt(), challenge.getHashAlgorithm(),
                challenge.getRealm(), challenge.getNonce(), challenge.getQop());
    }

    @Override
    public ServerResponse execute(ApiRequest request) throws IOException {
        try {
            return authorize(request);
        } catch (AuthException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    private ServerResponse authorize(ApiRequest request) throws IOException, AuthException {
        AuthorizedRequest authorized = new AuthorizedRequest(request, createAuthenticator(null).getHeader());
        ServerResponse response = super.execute(authorized);
        if (authorized.challenge == null) {
            return response;
        }
        AuthHeaderParser challenge = new AuthHeaderParser(authorized.challenge);
        if ("true".equalsIgnoreCase(challenge.getDeviceIsNotRegistered())) {
            throw new ServerCodeException(10003);
        }
        DigestAuthenticator authenticator = createAuthenticator(challenge);
        authenticator.buildAuthorization(new URL(authorized.getUrl()).getFile(), authorized.getMethod());
        return super.execute(new AuthorizedRequest(request, authenticator.getHeader()));
    }

    @Override
    protected ServerResponse readResponse(ApiRequest request, HttpURLConnection connection, int responseCode, String responseContent) {
        if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED && request instanceof AuthorizedRequest) {
            ((AuthorizedRequest) request).challenge = connection.getHeaderField("WWW-Authenticate");
        }
        ServerResponse response = createResponseWithFlags(responseCode, responseContent,
                connection.getHeaderField("unblockTime"),
                Boolean.parseBoolean(connection.getHeaderField("passwordExpired")),
                Boolean.parseBoolean(connection.getHeaderField("pinExpired")),
                Boolean.parseBoolean(connection.getHeaderField("needValidKey")));
        String leftAttempts = connection.getHeaderField("leftAttempts");
        if (!TextUtils.isEmpty(leftAttempts)) {
            response.setLeftAttempts(Integer.valueOf(leftAttempts));
        }
        return response;
    }

    /**
     * The caller's request with the Authorization header added. The challenge of a 401 is kept
     * here.
     */
    private static class AuthorizedRequest extends ApiRequest {
        private final ApiRequest request;
        private final String authorization;
        private String challenge;

        AuthorizedRequest(ApiRequest request, String authorization) {
            this.request = request;
            this.authorization = authorization;
            setUrl(request.getUrl());
            setMethod(request.getMethod());
        }

        @Override
        public void prepare(HttpURLConnection connection) throws IOException {
            connection.setRequestProperty("Authorization", authorization);
            request.prepare(connection);
        }

        @Override
        public String getBody() {
            return request.getBody();
        }
    }
}
