package stubs.bankserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the bank's HTTP backend, which can't be had here: a small working bank on the JDK's
 * HTTP server, listening on 127.0.0.1 only. Its state (clients, products, statements, PINs) lives
 * in memory, seeded from bank-data.json; it answers the app's REST paths with the JSON shapes its
 * models read, checks the SP / SPIN Digest authentication of every rest/personal/ call
 * ({@link DigestAuth}) and reports failures the way the app expects: HTTP 400 or 401 with
 * {"errorCode":"…","errorText":"…"}, flags as response headers. The routes are in {@link Endpoints}
 * (session, products, PIN), {@link Docs} (documents, confirmation, templates, password), {@link
 * Payments} (transfers and payments), {@link Requests} (card, account, deposit and credit requests)
 * and {@link Info} (reference lists, rates, news, images, PFM, push).
 */
public final class BankServer {
    public static final String DEFAULT_DATA = "stubs/server/bank-data.json";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One endpoint: returns the body object (serialized by Gson; null gives {}), or throws ApiError. */
    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    /** A request as the handlers see it; client is set on authenticated calls. */
    public static final class Request {
        public final String method, path, body;
        public final Map<String, String> query;
        public State.Client client;
        public String deviceId;
        public boolean byPin;
        /** Response headers to send (the app's flags: passwordExpired, pinExpired, needValidKey…). */
        public final Map<String, String> headers = new LinkedHashMap<>();

        Request(String method, String path, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** A required query parameter. */
        public String q(String name) {
            String v = query.get(name);
            if (v == null || v.isEmpty()) throw ApiError.bad("Не указан параметр " + name);
            return v;
        }

        public String opt(String name) {
            return query.get(name);
        }

        public JsonObject json() {
            return body.isBlank() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
        }
    }

    /** A non-JSON answer (XML, an image): the bytes as they are, with their content type. */
    public static final class Raw {
        final byte[] bytes;
        final String contentType;

        public Raw(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /** An error answer: {"errorCode","errorText"[,"leftAttempts"]} with the given status. */
    public static final class ApiError extends RuntimeException {
        public final int status;
        public final String code;
        public Integer leftAttempts;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public ApiError(int status, String code, String text) {
            super(text);
            this.status = status;
            this.code = code;
        }

        public static ApiError bad(String text) {
            return new ApiError(400, "1000", text);
        }

        public ApiError attempts(int left) {
            leftAttempts = left;
            headers.put("leftAttempts", Integer.toString(left));
            return this;
        }

        public ApiError header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        String body() {
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", code);
            o.addProperty("errorText", getMessage());
            if (leftAttempts != null) o.addProperty("leftAttempts", leftAttempts);
            return GSON.toJson(o);
        }
    }

    private final HttpServer http;
    private final State state;
    private final DigestAuth auth;
    private final Map<String, Handler> routes = new HashMap<>();

    private BankServer(HttpServer http, State state) {
        this.http = http;
        this.state = state;
        this.auth = new DigestAuth(state);
        Endpoints.register(this);
        Docs.register(this);
        Payments.register(this);
        Requests.register(this);
        Info.register(this);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free one) with state from dataFile (null: DEFAULT_DATA). */
    public static BankServer start(int port, String dataFile) {
        try {
            State state = State.load(dataFile == null ? DEFAULT_DATA : dataFile);
            return new BankServer(HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0), state);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        BankServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
        System.out.println(s.url());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds or replaces an endpoint, e.g. route("GET rest/personal/ping", r -> null). */
    public void route(String methodAndPath, Handler handler) {
        routes.put(methodAndPath, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        Request r = null;
        int status = 200;
        String body;
        Raw raw = null;
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            r = new Request(ex.getRequestMethod(), path, parseQuery(ex.getRequestURI().getRawQuery()),
                    new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (state) {
                if (path.startsWith("rest/personal/")) auth.authenticate(ex, r);
                Handler h = routes.get(r.method + " " + path);
                if (h == null) throw new ApiError(404, "404", "Нет такого метода: " + r.method + " " + path);
                Object out = h.handle(r);
                if (out instanceof Raw) raw = (Raw) out;
                // A 200 whose body holds "errorText" anywhere counts as an error in the app.
                body = out instanceof Raw ? "" : (out == null ? "{}" : GSON.toJson(out)).replace("errorText", "error\\u0054ext");
            }
        } catch (ApiError e) {
            status = e.status;
            body = e.body();
            ex.getResponseHeaders().putAll(toLists(e.headers));
        } catch (Exception e) {
            status = e instanceof IllegalStateException || e instanceof IllegalArgumentException || e instanceof java.time.DateTimeException
                    || e instanceof com.google.gson.JsonParseException ? 400 : 500;
            body = new ApiError(status, "1000", "Ошибка обработки запроса: " + e).body();
        }
        if (r != null) ex.getResponseHeaders().putAll(toLists(r.headers));
        ex.getResponseHeaders().set("Content-Type", raw != null ? raw.contentType : "application/json; charset=utf-8");
        byte[] bytes = raw != null ? raw.bytes : body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static Map<String, java.util.List<String>> toLists(Map<String, String> headers) {
        Map<String, java.util.List<String>> m = new HashMap<>();
        headers.forEach((k, v) -> m.put(k, java.util.List.of(v)));
        return m;
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            q.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        return q;
    }

    static String decode(String s) {
        return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
