package stubs.bankserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The bank's data, all in memory: seeded from the data file, changed by the requests. Products
 * are kept as the JSON objects the app reads (field names of its models); the server itself
 * touches only id, status, alias and balance.
 */
public final class State {
    public JsonObject systemInfo;
    /** system/property resources by name, e.g. "SERVICES/FL". */
    public Map<String, JsonObject> properties;
    public List<Client> clients;
    /** Every account movement of every client, in posting order. */
    public List<Operation> operations;
    /** The last confirmation code "sent by SMS". */
    public volatile String lastSmsCode;
    private JsonObject bank;
    private transient long docNumbers = 100000;

    public static final class Client {
        public String login, sysuser, salt, hashAlg, passwordHash;
        public boolean passwordExpired, pinExpired, blocked;
        /** Set to a text to block the client for a while (sent as the unblockTime flag). */
        public String unblockTime;
        public int leftAttempts = MAX_ATTEMPTS;
        /** ClientInfo as the app reads it. */
        public JsonObject info;
        /** "accounts", "cards", "credits", "deposits", "bills": lists of product objects. */
        public Map<String, List<JsonObject>> products = new LinkedHashMap<>();
        /** Registered PINs by device id. */
        public transient Map<String, Pin> pins = new HashMap<>();
        /** PIN registrations under way, by device id. */
        public transient Map<String, PinRequest> pinRequests = new HashMap<>();

        public void setPassword(String password) {
            passwordHash = hash(hashAlg, password, salt);
        }

        public JsonObject product(String id) {
            return products.values().stream().flatMap(List::stream)
                    .filter(p -> p.get("id").getAsString().equals(id)).findFirst().orElse(null);
        }
    }

    public static final class Pin {
        public String salt, hashAlg, hash, deviceName;
        public int leftAttempts = MAX_ATTEMPTS;
    }

    public static final class PinRequest {
        public String salt, saltedPin, deviceName, code;
        public int leftAttempts = MAX_ATTEMPTS;
    }

    public static final class Operation {
        public String product, docNumber, counterpartName, counterpartAccountNumber, details, pos;
        public String status = "Исполнен";
        /** Signed: negative is a debit of the product. */
        public BigDecimal amount;
        public int daysAgo;
        public transient LocalDateTime date;
    }

    public static final int MAX_ATTEMPTS = 3;

    public static State load(String file) {
        try (Reader in = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            State s = BankServer.GSON.fromJson(in, State.class);
            for (Client c : s.clients) {
                for (JsonObject p : c.products.values().stream().flatMap(List::stream).collect(Collectors.toList())) {
                    resolveDates(p);
                    if (!p.has("bankingInformation")) {
                        JsonObject b = s.bank.deepCopy();
                        b.addProperty("payee", c.info.get("name").getAsString());
                        p.add("bankingInformation", b);
                    }
                    p.addProperty("clientId", c.sysuser);
                }
            }
            LocalDateTime noon = LocalDate.now().atTime(12, 0);
            for (int i = 0; i < s.operations.size(); i++) {
                Operation o = s.operations.get(i);
                o.date = noon.minusDays(o.daysAgo).plusMinutes(17L * i);
                if (o.date.isAfter(LocalDateTime.now())) o.date = LocalDateTime.now();
                o.docNumber = s.nextDocNumber();
            }
            s.operations.sort(Comparator.comparing((Operation o) -> o.date));
            return s;
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Values "today", "today+N", "today-N" (days) become yyyy-MM-dd, so the seed never ages. */
    private static void resolveDates(JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonObject()) resolveDates(v.getAsJsonObject());
            else if (v.isJsonPrimitive() && v.getAsString().matches("today([+-]\\d+)?")) {
                String n = v.getAsString().substring(5);
                e.setValue(new JsonPrimitive(LocalDate.now().plusDays(n.isEmpty() ? 0 : Long.parseLong(n.replace("+", ""))).toString()));
            }
        }
    }

    public Client client(String login) {
        return clients.stream().filter(c -> c.login.equalsIgnoreCase(login)).findFirst().orElse(null);
    }

    public Client clientBySysuser(String sysuser) {
        return clients.stream().filter(c -> c.sysuser.equals(sysuser)).findFirst().orElse(null);
    }

    /** Any client's product by id, or null. */
    public JsonObject product(String id) {
        return clients.stream().map(c -> c.product(id)).filter(p -> p != null).findFirst().orElse(null);
    }

    public List<Operation> operations(String productId) {
        return operations.stream().filter(o -> o.product.equals(productId)).collect(Collectors.toList());
    }

    public static BigDecimal balance(JsonObject product) {
        return product.get("balance").getAsBigDecimal();
    }

    /** Books a movement on a product now and changes its balance by the signed amount. */
    public Operation post(String productId, BigDecimal amount, String details, String counterpartName, String counterpartAccount) {
        JsonObject p = product(productId);
        p.addProperty("balance", balance(p).add(amount).setScale(2, java.math.RoundingMode.HALF_UP));
        Operation o = new Operation();
        o.product = productId;
        o.amount = amount;
        o.details = details;
        o.counterpartName = counterpartName;
        o.counterpartAccountNumber = counterpartAccount;
        o.date = LocalDateTime.now();
        o.docNumber = nextDocNumber();
        operations.add(o);
        return o;
    }

    public synchronized String nextDocNumber() {
        return Long.toString(++docNumbers);
    }

    /** Lowercase hex of the digest ("md5", "sha1", "sha256") of the UTF-8 bytes of value + salt. */
    public static String hash(String alg, String value, String salt) {
        String name = alg.toLowerCase().replace("-", "");
        name = name.equals("sha1") ? "SHA-1" : name.equals("sha256") ? "SHA-256" : name.equals("md5") ? "MD5" : name;
        try {
            byte[] d = MessageDigest.getInstance(name).digest((value + (salt == null ? "" : salt)).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
