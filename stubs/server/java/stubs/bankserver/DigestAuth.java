package stubs.bankserver;

import com.sun.net.httpserver.HttpExchange;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The bank's "SP Digest" (login + password) and "SPIN Digest" (login or sysuser + device + PIN)
 * schemes. A request with only the identity gets a 401 challenge carrying realm, qop, nonce and the
 * salt and hash algorithm of the secret; the retry must carry
 * response = MD5(HA1:nonce:nc:cnonce:qop:MD5(METHOD:uri)) with HA1 = MD5(user:realm:H(secret+salt)).
 * The server keeps only H(secret+salt).
 */
final class DigestAuth {
    static final String REALM = "BankServer";
    static final String WRONG_PASSWORD = "Неверный логин или пароль";
    static final String WRONG_PIN = "Неверный ПИН-код";
    static final long NONCE_LIFETIME_MS = 10 * 60 * 1000;
    private static final Pattern PAIR = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|([^,\\s]*))");

    private final State state;
    private final Map<String, Long> nonces = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    DigestAuth(State state) {
        this.state = state;
    }

    /** Sets r.client, r.byPin and r.deviceId, or throws the ApiError to answer with. */
    void authenticate(HttpExchange ex, BankServer.Request r) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        boolean pin = header != null && header.startsWith("SPIN Digest ");
        if (header == null || !pin && !header.startsWith("SP Digest ")) {
            throw new BankServer.ApiError(401, "1010", "Требуется авторизация");
        }
        Map<String, String> p = parse(header);
        String sysuser = BankServer.decode(p.get("sysuser")), username = BankServer.decode(p.get("username"));
        State.Client c = sysuser != null ? state.clientBySysuser(sysuser) : username != null ? state.client(username) : null;
        if (c == null) throw new BankServer.ApiError(401, "1010", pin ? "User not found" : WRONG_PASSWORD);
        if (c.blocked) throw new BankServer.ApiError(400, "1005", "Пользователь заблокирован");
        if (c.unblockTime != null && !c.unblockTime.isEmpty()) {
            throw new BankServer.ApiError(400, "1005", "Учетная запись временно заблокирована").header("unblockTime", c.unblockTime);
        }
        String deviceId = p.get("deviceid");
        if (pin && (deviceId == null || deviceId.isEmpty())) throw BankServer.ApiError.bad("Не указан идентификатор устройства");
        State.Pin registered = pin ? c.pins.get(deviceId) : null;
        String scheme = pin ? "SPIN" : "SP";
        if (pin && registered == null) {
            throw challenge(scheme, ", deviceIsNotRegistered=\"true\"");
        }
        String salt = pin ? registered.salt : c.salt, alg = pin ? registered.hashAlg : c.hashAlg;
        if (p.get("response") == null) {
            throw challenge(scheme, ", salt=\"" + salt + "\", hashalg=\"" + alg + "\"");
        }
        Long issued = nonces.get(p.get("nonce"));
        if (issued == null || System.currentTimeMillis() - issued > NONCE_LIFETIME_MS || !REALM.equals(p.get("realm"))) {
            throw challenge(scheme, ", salt=\"" + salt + "\", hashalg=\"" + alg + "\", stale=\"true\"");
        }
        String query = ex.getRequestURI().getRawQuery();
        String uri = ex.getRequestURI().getRawPath() + (query == null ? "" : "?" + query);
        if (!uri.equals(p.get("uri"))) throw BankServer.ApiError.bad("Адрес в заголовке авторизации не совпадает с адресом запроса");

        String ha1 = md5((sysuser != null ? sysuser : username) + ":" + REALM + ":" + (pin ? registered.hash : c.passwordHash));
        String expected = md5(ha1 + ":" + p.get("nonce") + ":" + p.get("nc") + ":" + p.get("cnonce") + ":" + p.get("qop")
                + ":" + md5(r.method + ":" + p.get("uri")));
        if (!expected.equals(p.get("response"))) {
            if (pin) {
                if (--registered.leftAttempts <= 0) c.pins.remove(deviceId);
                throw new BankServer.ApiError(401, "1010", WRONG_PIN).attempts(Math.max(registered.leftAttempts, 0));
            }
            if (--c.leftAttempts <= 0) {
                c.blocked = true;
                throw new BankServer.ApiError(400, "1005", "Пользователь заблокирован: исчерпаны попытки ввода пароля");
            }
            throw new BankServer.ApiError(401, "1010", WRONG_PASSWORD).attempts(c.leftAttempts);
        }
        if (pin) registered.leftAttempts = State.MAX_ATTEMPTS;
        else c.leftAttempts = State.MAX_ATTEMPTS;
        r.client = c;
        r.byPin = pin;
        r.deviceId = deviceId;
        // An expired password is flagged on every call but those that change it.
        if (c.passwordExpired && !r.path.contains("userlogindata/passwd/change") && !r.path.contains("userlogindata/passwd/simplepasslist")) {
            r.headers.put("passwordExpired", "true");
        }
        if (pin && c.pinExpired) r.headers.put("pinExpired", "true");
    }

    private BankServer.ApiError challenge(String scheme, String extra) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder nonce = new StringBuilder();
        for (byte x : b) nonce.append(String.format("%02x", x & 0xff));
        long now = System.currentTimeMillis();
        nonces.values().removeIf(t -> now - t > NONCE_LIFETIME_MS);
        nonces.put(nonce.toString(), now);
        return new BankServer.ApiError(401, "401", "Требуется авторизация").header("WWW-Authenticate",
                scheme + " Digest realm=\"" + REALM + "\", qop=\"auth\", nonce=\"" + nonce + "\"" + extra);
    }

    static Map<String, String> parse(String header) {
        Map<String, String> m = new HashMap<>();
        Matcher matcher = PAIR.matcher(header.substring(header.indexOf("Digest ") + 7));
        while (matcher.find()) m.put(matcher.group(1), matcher.group(2) != null ? matcher.group(2) : matcher.group(3));
        return m;
    }

    static String md5(String s) {
        return State.hash("md5", s, "");
    }
}
