/*
 * Digest authenticator for the "SP Digest" scheme whose ha1 is built from a salted password hash.
 * It presets a username-only header so getHeader has a value before any buildAuthorization.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SimpleDigestAuthenticator extends DigestAuthenticator {
    public SimpleDigestAuthenticator(String username) throws AuthException {
        // With only a username, ha1 ends up null and the header is the username-only form.
        this(username, null, null, null, null, null, null);
    }

    public SimpleDigestAuthenticator(String username, String password, String salt, String hashAlg, String realm, String nonce, String qop) throws AuthException {
        // salt and hashAlg travel as the two secure params into the computeHa1 override, which the
        // super constructor calls.
        super(username, password, realm, nonce, qop, salt, hashAlg);
        header = buildSimpleHeader();
    }

    private String buildSimpleHeader() {
        try {
            return "SP Digest username=\"" + URLEncoder.encode(username, "utf-8") + "\"";
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected String computeHa1(String username, String password, String realm, String... secureParams) throws AuthException {
        String salt = null, hashAlg = null;
        // Anything but exactly two secure params gives a null ha1.
        if (secureParams == null || secureParams.length != 2) {
            return null;
        } else {
            salt = secureParams[0];
            hashAlg = secureParams[1];
        }
        // A password without both salt and algorithm is rejected with AuthException.
        if (password != null && (salt == null || hashAlg == null)) {
            throw new AuthException("Ошибка авторизации.");
        }
        MessageDigest md5 = null;
        try {
            if (TextUtils.isEmpty(password)) {
                return null;
            }
            // ha1 = MD5(username:realm:H), where H is PasswordHasherFactory's hash of the password
            // with the salt.
            String ha1Source = username + ":" + realm + ":" + PasswordHasherFactory.create(hashAlg).hash(password, salt);
            md5 = MessageDigest.getInstance("md5");
            byte[] ha1 = md5.digest(ha1Source.getBytes());
            return HexEncoder.encode(ha1);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected String getSchemePrefix() {
        return "SP Digest ";
    }
}
