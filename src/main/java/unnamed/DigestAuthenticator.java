/*
 * Builds HTTP Digest Authorization headers. The constructor stores challenge values and derives
 * ha1; each buildAuthorization call bumps the nonce count, draws a cnonce, computes the response
 * and stores the header that getHeader returns. Subclasses change the scheme prefix, the ha1
 * derivation and the header fields through the protected hooks.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class DigestAuthenticator {
    protected String username;
    protected String ha1;
    protected String nonce;
    protected String qop;
    protected String realm;
    /**
     * Incremented before each header is built, so the first header sends nc 00000001.
     */
    protected int nonceCount = 0;
    /**
     * Null until buildAuthorization runs; subclasses may set it in their constructors.
     */
    protected String header;

    public DigestAuthenticator(String username) throws AuthException {
        this(username, null, null, null, null);
    }

    public DigestAuthenticator(String username, String password, String realm, String nonce, String qop, String... secureParams) throws AuthException {
        this.username = username;
        this.realm = realm;
        this.nonce = nonce;
        this.qop = qop;
        // computeHa1 is overridable and runs here, before any subclass constructor body, so an
        // override sees its own fields still unset.
        ha1 = computeHa1(username, password, realm, secureParams);
    }

    public String getHeaderName() {
        return "Authorization";
    }

    /**
     * Returns MD5(ha1:nonce:nc:cnonce:qop:HA2) with HA2 = MD5(method:uri), both digests encoded by
     * HexEncoder; null if MD5 is unavailable.
     */
    protected String computeResponse(String cnonce, String uri, String method) {
        StringBuilder sbResponse = new StringBuilder(ha1);
        sbResponse.append(":").append(nonce)
                .append(":").append(formatNonceCount())
                .append(":").append(cnonce)
                .append(":").append(qop);

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] ha2 = digest.digest((method + ":" + uri).getBytes());
            String ha2Hex = HexEncoder.encode(ha2);
            sbResponse.append(":").append(ha2Hex);
            // Clears the digest so the second hash starts fresh.
            digest.reset();
            byte[] responseArray = digest.digest(sbResponse.toString().getBytes());
            return HexEncoder.encode(responseArray);
        } catch (NoSuchAlgorithmException e) {
            // noop
        }
        return null;
    }

    protected String computeHa1(String username, String password, String realm, String... secureParams) throws AuthException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Null arguments go in as the text "null"; getBytes uses the platform charset.
            byte[] ha1 = digest.digest((username + ":" + realm + ":" + password).getBytes());
            return HexEncoder.encode(ha1);
        } catch (NoSuchAlgorithmException e) {
            // noop
        }
        return null;
    }

    public void buildAuthorization(String uri, String method) {
        ++nonceCount;
        List<String> parts = new ArrayList<>();
        try {
            // An encoding failure leaves the username part out rather than failing the header.
            parts.add(String.format("username=\"%s\"", URLEncoder.encode(username, "utf-8")));
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        parts.add(String.format("realm=\"%s\"", realm));
        parts.add(String.format("nonce=\"%s\"", nonce));
        parts.add(String.format("uri=\"%s\"", uri));
        parts.add(String.format("qop=\"%s\"", qop));
        parts.add(String.format("nc=\"%s\"", formatNonceCount()));
        // Drawn once so the response and the cnonce field use the same value.
        String cnonce = generateCnonce();
        parts.add(String.format("response=\"%s\"", computeResponse(cnonce, uri, method)));
        parts.add(String.format("cnonce=\"%s\"", cnonce));

        header = getSchemePrefix() + TextUtils.join(", ", parts);
    }

    public String getHeader() {
        return header;
    }

    protected String getSchemePrefix() {
        return "Digest ";
    }

    protected String generateCnonce() {
        final SecureRandom rnd = new SecureRandom();
        // 128 random bytes are hashed with MD5, giving a 16-byte value to encode.
        byte[] secret = new byte[128];
        rnd.nextBytes(secret);
        try {
            secret = MessageDigest.getInstance("MD5").digest(secret);
            return HexEncoder.encode(secret);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    protected String formatNonceCount() {
        final String nc = Long.toHexString(nonceCount);
        final int length = nc.length();
        // Left-pads the hex count to eight digits: nonceCount 26 gives "1a" and so "0000001a".
        return "00000000".substring(length) + nc;
    }
}
