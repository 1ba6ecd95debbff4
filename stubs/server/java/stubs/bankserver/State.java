package stubs.bankserver;

import com.google.gson.JsonArray;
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
    /** The last confirmation code "sent by SMS" (any kind: PIN, document, password change). */
    public volatile String lastSmsCode;
    /** Documents of every client (transfers, payments, requests, password changes), in creation order. */
    public List<Document> documents = new ArrayList<>();
    public List<Template> templates = new ArrayList<>();
    /** Push devices by device id, and every push_status report received, in arrival order. */
    public Map<String, Device> devices = new LinkedHashMap<>();
    public List<PushStatus> pushStatuses = new ArrayList<>();
    /** Currencies with the bank's buy/sell and the central bank's rates (RUB per scale units). */
    public List<JsonObject> currencies;
    /** public/json?service=NAME reference lists, served as bare arrays. */
    public Map<String, JsonArray> dictionaries;
    /** Reference data of the other routes: payment groups/services, transfer systems, tips, news, PFM categories. */
    public JsonObject catalog;
    JsonObject bank;
    private transient long docNumbers = 100000;
    private transient long ids = 9000;

    public static final class Client {
        public String login, sysuser, salt, hashAlg, passwordHash;
        public boolean passwordExpired, pinExpired, blocked;
        /** How documents are confirmed: NOTIFY (SMS code), KSK, OTP_TOKEN or NONE. */
        public String confirmationType = "NOTIFY";
        /** OTP tokens offered for OTP_TOKEN confirmation: [{id, serial}]. */
        public JsonArray tokens;
        /** Why the user blocked themself (user/block), if they did. */
        public String blockReason;
        /** Earlier passwords, offered to the app as passwdHistoryData. */
        public List<JsonObject> passwordHistory = new ArrayList<>();
        public List<JsonObject> beneficiaries = new ArrayList<>();
        /** Useful tips the user asked not to show again, by tip id. */
        public java.util.Set<String> hiddenTips = new java.util.HashSet<>();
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

    /**
     * A document the client created. It takes effect (effect runs) only once confirmed; status goes
     * new -> end, or decline when the confirmation fails for good. The code last "sent" for it is
     * in code (and in lastSmsCode).
     */
    public static final class Document {
        public String id, docModule = "ibankfl", docType, status = "new", client, accId, currency;
        public String name, description, corrName, corrAccount, docNumber, declineInfo;
        public BigDecimal amount = BigDecimal.ZERO, commission = BigDecimal.ZERO;
        /** The body the app sent (what templates and document/byid give back). */
        public JsonObject body = new JsonObject();
        public String confirmationType, code;
        public int leftAttempts = MAX_ATTEMPTS;
        /** Not listed among the client's documents (password changes). */
        public boolean internal;
        public int daysAgo;
        public transient LocalDateTime created = LocalDateTime.now(), executed;
        public transient Runnable effect;
    }

    public static final class Template {
        public String id, client, name, description, docModule, docType, currency;
        public BigDecimal amount;
        public JsonObject body;
    }

    public static final class Device {
        public String deviceId, login, deviceName, pushId, platform;
    }

    public static final class PushStatus {
        public String cloudId, eventId, status;
        public transient LocalDateTime time = LocalDateTime.now();
    }

    public static final class Operation {
        public String product, docNumber, counterpartName, counterpartAccountNumber, details, pos;
        /** Where the counterpart is (PFM shows it with a transaction). */
        public String city, address;
        /** PFM category id (catalog.pfmCategories); unset: INCOME for credits, OTHER for debits. */
        public String category;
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
            for (Document d : s.documents) {
                d.created = noon.minusDays(d.daysAgo);
                d.executed = "end".equals(d.status) ? d.created : null;
                if (d.docNumber == null) d.docNumber = s.nextDocNumber();
            }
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

    /** The client owning a product, or null. */
    public Client owner(String productId) {
        return clients.stream().filter(c -> c.product(productId) != null).findFirst().orElse(null);
    }

    /** A product of any client by account number, card number (full or as shown) or id. */
    public JsonObject productByNumber(String number) {
        String n = number == null ? "" : number.replaceAll("[\\s-]", "");
        if (n.isEmpty()) return null;
        return clients.stream().flatMap(c -> c.products.values().stream().flatMap(List::stream))
                .filter(p -> n.equals(str(p, "number")) || n.equals(str(p, "pan"))
                        || n.equals(str(p, "cardNumber").replace(" ", "")))
                .findFirst().orElse(null);
    }

    /** The client whose mobile phone has the same last ten digits, or null. */
    public Client clientByPhone(String phone) {
        String d = phone == null ? "" : phone.replaceAll("\\D", "");
        if (d.length() < 10) return null;
        String tail = d.substring(d.length() - 10);
        return clients.stream().filter(c -> {
            String p = str(c.info, "phoneMobile").replaceAll("\\D", "");
            return p.length() >= 10 && p.endsWith(tail);
        }).findFirst().orElse(null);
    }

    public Document document(String id) {
        return documents.stream().filter(d -> d.id.equals(id)).findFirst().orElse(null);
    }

    /** A currency by numeric code, ISO code or name as the app sends it ("810", "RUR", "RUB", "840", "USD"), or null. */
    public JsonObject currency(String code) {
        String c = "RUB".equalsIgnoreCase(code) ? "RUR" : code;
        return currencies.stream().filter(x -> str(x, "code").equals(c) || str(x, "isoCode").equalsIgnoreCase(c))
                .findFirst().orElse(null);
    }

    /** ISO code ("RUR", "USD"…) of a currency given any way, or the given text. */
    public String iso(String code) {
        JsonObject c = currency(code);
        return c == null ? code : str(c, "isoCode");
    }

    /**
     * Converts at the bank's rates as the client would deal: the source currency is sold to the
     * bank at its buy rate, the target bought at its sell rate (RUR counts 1).
     */
    public BigDecimal convert(BigDecimal amount, String from, String to) {
        return amount.multiply(rate(from, "buy")).divide(rate(to, "sell"), 2, java.math.RoundingMode.HALF_UP);
    }

    /** RUB per one unit of the currency by the named rate ("buy", "sell", "cbrf"); 1 for rubles. */
    public BigDecimal rate(String code, String kind) {
        JsonObject c = currency(code);
        if (c == null) throw BankServer.ApiError.bad("Неизвестная валюта " + code);
        if ("RUR".equals(str(c, "isoCode"))) return BigDecimal.ONE;
        return c.get(kind).getAsBigDecimal().divide(c.get("scale").getAsBigDecimal(), 8, java.math.RoundingMode.HALF_UP);
    }

    /** Adds a new product of the given type ("accounts", "cards"…) to the client, with its bank details. */
    public JsonObject addProduct(Client c, String type, JsonObject p) {
        p.addProperty("id", nextId());
        p.addProperty("status", "active");
        p.addProperty("openDate", LocalDate.now().toString());
        p.addProperty("beginDate", LocalDate.now().toString());
        p.addProperty("contractId", "D-" + LocalDate.now().getYear() + "-" + p.get("id").getAsString());
        JsonObject b = bank.deepCopy();
        b.addProperty("payee", c.info.get("name").getAsString());
        p.add("bankingInformation", b);
        p.addProperty("clientId", c.sysuser);
        c.products.computeIfAbsent(type, k -> new ArrayList<>()).add(p);
        return p;
    }

    /** A fresh 20-digit account number: balance-account prefix, currency code, key digit, sequence. */
    public String newNumber(String prefix, String currency) {
        JsonObject cur = currency(currency);
        return prefix + (cur == null ? "810" : str(cur, "code")) + "0" + String.format("%011d", Long.parseLong(nextId()) * 7919 % 100_000_000_000L);
    }

    public synchronized String nextId() {
        return Long.toString(++ids);
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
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
