/*
 * Scans an authentication challenge header for key="value" pairs and stores them in a map; each
 * getter reads one fixed key and returns null when that key was absent.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Парсер заголовка WWW-Authenticate
 */
public class AuthHeaderParser {
    /**
     * Only double-quoted values made of letters, digits, space and _+/=- match; e.g. nonce="ab+c="
     * is taken, while an unquoted qop=auth is skipped.
     */
    private static final Pattern headerPattern = Pattern.compile("\\s*(\\w+)=\"([ a-zA-Z0-9_+/=-]+)\",?\\s*");
    private Map<String, String> params;

    public AuthHeaderParser(String authenticate) {
        parseParams(authenticate);
    }

    private void parseParams(String authenticate) {
        params = new HashMap<>(3);
        Matcher m = headerPattern.matcher(authenticate);
        while (m.find()) {
            String key = m.group(1);
            String value = m.group(2);
            // A repeated key keeps its last value.
            params.put(key, value);
        }
    }

    public String getRealm() {
        return params.get("realm");
    }

    public String getQop() {
        return params.get("qop");
    }

    public String getNonce() {
        return params.get("nonce");
    }

    public String getSalt() {
        return params.get("salt");
    }

    public String getHashAlgorithm() {
        return params.get("hashalg");
    }

    public String getDeviceIsNotRegistered() {
        return params.get("deviceIsNotRegistered");
    }
}
