/*
 * Digest authenticator for the "SPIN Digest" scheme that adds a device id, device name and the
 * app's current session id to its headers, and can authenticate as a system user instead of the
 * username. The constructor presets a short header with the user, device id and session;
 * buildAuthorization later replaces it with the full digest header. ha1 is derived from a salted
 * password hash keyed to whichever user name the header sends.
 */
package unnamed;

import android.text.TextUtils;

import com.zalvilix.gosbankmobile.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class SpinDigestAuthenticator extends DigestAuthenticator {

    protected String deviceId;
    protected String deviceName;
    /**
     * When non-empty, replaces username both in the header and in the ha1 source.
     */
    private String sysUser;

    public SpinDigestAuthenticator(String sysUser, String username, String deviceId, String deviceName) throws AuthException {
        // Device-only form: no password, salt or challenge values, so ha1 is null.
        this(sysUser, username, deviceId, deviceName, null, null, null, null, null, null);
    }

    public SpinDigestAuthenticator(String sysUser, String username, String deviceId, String deviceName, String password, String salt,
                                   String hashAlg, String realm, String nonce, String qop) throws AuthException {
        super(username, password, realm, nonce, qop, salt, hashAlg);
        this.sysUser = sysUser;
        // Recomputed because the call from the super constructor ran before sysUser was set and so
        // keyed ha1 to username.
        ha1 = computeHa1(username, password, realm, salt, hashAlg);
        // An empty device id fails construction, after ha1 is already computed.
        if (TextUtils.isEmpty(deviceId)) {
            throw new AuthException("Ошибка авторизации");
        } else {
            this.deviceId = deviceId;
        }
        this.deviceName = deviceName;
        header = buildSpinHeader();
    }

    private String buildSpinHeader() {
        try {
            List<String> parts = new ArrayList<>();
            if (!TextUtils.isEmpty(sysUser)) {
                parts.add(String.format("sysuser=\"%s\"", URLEncoder.encode(sysUser, "utf-8")));
            } else {
                parts.add(String.format("username=\"%s\"", URLEncoder.encode(username, "utf-8")));
            }
            parts.add(String.format("deviceid=\"%s\"", deviceId));
            // Session id is read on every build, so each header carries the session current at
            // that time and omits the field when there is none.
            String sessionId = MyApplication.getInstance().getSessionId();
            if (!TextUtils.isEmpty(sessionId)) {
                parts.add(String.format("sessionid=\"%s\"", sessionId));
            }

            // A URL-encoding failure returns null, leaving the header unset.
            return "SPIN Digest " + TextUtils.join(", ", parts);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected String computeHa1(String username, String password, String realm, String... secureParams) throws AuthException {
        String salt = null, hashAlg = null;
        if (secureParams == null || secureParams.length != 2) {
            return null;
        } else {
            salt = secureParams[0];
            hashAlg = secureParams[1];
        }
        // Same checks as the simple scheme: exactly two secure params, and a password needs both
        // salt and algorithm.
        if (password != null && (salt == null || hashAlg == null)) {
            throw new AuthException("Ошибка авторизации.");
        }
        if (hashAlg == null) {
            hashAlg = "md5";
        }
        MessageDigest md5 = null;
        try {
            if (TextUtils.isEmpty(password)) {
                return null;
            }
            // e.g. with sysUser "ops" and realm "R", the source is "ops:R:" followed by the hashed
            // password.
            String sUsername = TextUtils.isEmpty(sysUser) ? username : sysUser;
            String ha1Source = sUsername + ":" + realm + ":" + PasswordHasherFactory.create(hashAlg).hash(password, salt);
            md5 = MessageDigest.getInstance("md5");
            byte[] ha1 = md5.digest(ha1Source.getBytes());
            return HexEncoder.encode(ha1);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void buildAuthorization(String uri, String method) {
        // Same order as the base method, with device id and name after the user and the session id
        // last.
        ++nonceCount;
        List<String> parts = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(sysUser)) {
                parts.add(String.format("sysuser=\"%s\"", URLEncoder.encode(sysUser, "utf-8")));
            } else {
                parts.add(String.format("username=\"%s\"", URLEncoder.encode(username, "utf-8")));
            }
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        parts.add(String.format("deviceid=\"%s\"", deviceId));
        // deviceName is not encoded; a null name is sent as the text "null".
        parts.add(String.format("device_name=\"%s\"", deviceName));
        parts.add(String.format("realm=\"%s\"", realm));
        parts.add(String.format("nonce=\"%s\"", nonce));
        parts.add(String.format("uri=\"%s\"", uri));
        parts.add(String.format("qop=\"%s\"", qop));
        parts.add(String.format("nc=\"%s\"", formatNonceCount()));
        String cnonce = generateCnonce();
        parts.add(String.format("response=\"%s\"", computeResponse(cnonce, uri, method)));
        parts.add(String.format("cnonce=\"%s\"", cnonce));
        String sessionId = MyApplication.getInstance().getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            parts.add(String.format("sessionid=\"%s\"", sessionId));
        }

        header = getSchemePrefix() + TextUtils.join(", ", parts);
    }

    @Override
    protected String getSchemePrefix() {
        return "SPIN Digest ";
    }
}
