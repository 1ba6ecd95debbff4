/*
 * Installs request handlers on a BankServer that answer from the shared State held by that server,
 * reading query values, the JSON body and the authenticated client from each Request, and
 * rejecting bad input with ApiError.bad. Product lists are deep copies filtered by type and
 * status, with "pan" removed and the current time added as "actual" for the types in WITH_ACTUAL,
 * so the stored products are left unchanged. Statements take the product's operations, keep those
 * in the date range newest first, and work the closing and opening balances back from the current
 * balance. PIN setup runs in order per device: request parameters to get a random salt, register
 * to store the salted PIN and a six-digit code (also kept in lastSmsCode), then confirm with that
 * code, where each wrong code uses up an attempt and the pending request is dropped once attempts
 * reach zero.
 */
package stubs.bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubs.bankserver.BankServer.ApiError;
import stubs.bankserver.BankServer.Request;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/** The routes, keyed "METHOD path" (path after the server root, as the app's BankApi builds it). */
final class Endpoints {
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    static final DateTimeFormatter QUERY_DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** Product types whose model has a date-time "actual" (the moment the balance is given for). */
    static final List<String> WITH_ACTUAL = List.of("accounts", "cards", "deposits", "bills");
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(BankServer s) {
        State st = s.state();
        s.route("GET rest/public/system-info", r -> st.systemInfo);
        s.route("GET rest/personal/ping", r -> null);
        s.route("GET rest/personal/system/property", r -> {
            JsonObject p = st.properties.get(r.q("resource"));
            if (p == null) throw ApiError.bad("Неизвестный ресурс " + r.q("resource"));
            return p;
        });
        s.route("GET rest/personal/client_info", r -> r.client.info);
        s.route("GET rest/personal/product", r -> products(r.client, !"false".equals(r.opt("with_blocked"))));
        s.route("PUT rest/personal/product/change_alias", r -> {
            JsonObject body = r.json();
            JsonObject p = own(r, body.has("id") ? body.get("id").getAsString() : null);
            p.addProperty("alias", body.has("alias") && !body.get("alias").isJsonNull() ? body.get("alias").getAsString() : "");
            return null;
        });
        s.route("GET rest/personal/account/statement", r -> {
            LocalDate to = r.opt("date_to") == null ? LocalDate.now() : date(r.opt("date_to"));
            LocalDate from = r.opt("date_from") == null ? to.minusMonths(1) : date(r.opt("date_from"));
            if (from.isAfter(to)) throw ApiError.bad("Дата начала периода позже даты окончания");
            return statement(st, own(r, r.q("account_id")), from, to, 0);
        });
        s.route("GET rest/personal/account/mini_statement", r -> statement(st, own(r, r.q("account_id")), null, LocalDate.now(), 5));

        s.route("GET rest/personal/pin/request_parameters", r -> {
            checkUser(r);
            State.PinRequest req = new State.PinRequest();
            req.salt = Long.toHexString(RANDOM.nextLong() | Long.MIN_VALUE);
            r.client.pinRequests.put(r.q("device_id"), req);
            JsonObject o = new JsonObject();
            o.addProperty("length", 5);
            o.addProperty("salt", req.salt);
            o.addProperty("hashAlgorithm", "sha256");
            o.addProperty("allowedSymbols", "0123456789");
            return o;
        });
        s.route("PUT rest/personal/pin/register", r -> {
            checkUser(r);
            State.PinRequest req = r.client.pinRequests.get(r.q("device_id"));
            if (req == null) throw ApiError.bad("Параметры ПИН-кода для устройства не запрашивались");
            req.saltedPin = r.q("salted_pin").toLowerCase();
            req.deviceName = r.opt("device_name");
            req.code = st.lastSmsCode = String.format("%06d", RANDOM.nextInt(1_000_000));
            req.leftAttempts = State.MAX_ATTEMPTS;
            JsonObject o = new JsonObject();
            o.addProperty("type", "NOTIFY");
            o.addProperty("text", "Код отправлен по SMS");
            o.addProperty("attempts", State.MAX_ATTEMPTS);
            o.addProperty("leftAttempts", req.leftAttempts);
            return o;
        });
        s.route("PUT rest/personal/pin/confirm", r -> {
            checkUser(r);
            String device = r.q("device_id");
            State.PinRequest req = r.client.pinRequests.get(device);
            if (req == null || req.code == null) throw ApiError.bad("Нет ожидающей подтверждения регистрации ПИН-кода");
            JsonObject o = new JsonObject();
            boolean ok = req.code.equals(r.opt("result"));
            if (ok) {
                State.Pin pin = new State.Pin();
                pin.salt = req.salt;
                pin.hashAlg = "sha256";
                pin.hash = req.saltedPin;
                pin.deviceName = req.deviceName;
                r.client.pins.put(device, pin);
                r.client.pinExpired = false;
                r.client.pinRequests.remove(device);
                o.addProperty("sysuser", r.client.sysuser);
            } else if (--req.leftAttempts <= 0) {
                r.client.pinRequests.remove(device);
            }
            o.addProperty("success", ok);
            o.addProperty("leftAttempts", ok ? State.MAX_ATTEMPTS : Math.max(req.leftAttempts, 0));
            o.addProperty("message", ok ? "ПИН-код установлен" : req.leftAttempts > 0
                    ? "Неверный код подтверждения"
                    : "Попытки исчерпаны, зарегистрируйте ПИН-код заново");
            return o;
        });
    }

    /** The caller's own product, or a 400. */
    static JsonObject own(Request r, String id) {
        JsonObject p = id == null ? null : r.client.product(id);
        if (p == null) throw ApiError.bad("Продукт " + id + " не найден");
        return p;
    }

    /** A "username" query parameter, when sent, must name the authenticated client. */
    static void checkUser(Request r) {
        String u = r.opt("username");
        if (u != null && !u.equalsIgnoreCase(r.client.login) && !u.equals(r.client.sysuser)) {
            throw ApiError.bad("Пользователь " + u + " не совпадает с авторизованным");
        }
    }

    static LocalDate date(String yyyymmdd) {
        try {
            return LocalDate.parse(yyyymmdd, QUERY_DATE);
        } catch (DateTimeParseException e) {
            throw ApiError.bad("Неверная дата " + yyyymmdd + ", ожидается ГГГГММДД");
        }
    }

    static JsonObject products(State.Client c, boolean withBlocked) {
        return products(c, (type, p) -> withBlocked || !"block".equals(p.get("status").getAsString()));
    }

    /** The client's products the filter (product type, product) accepts, in the products response shape. */
    static JsonObject products(State.Client c, java.util.function.BiPredicate<String, JsonObject> filter) {
        JsonObject out = new JsonObject();
        for (String type : List.of("accounts", "cards", "deposits", "credits", "bills")) {
            JsonArray a = new JsonArray();
            for (JsonObject p : c.products.getOrDefault(type, List.of())) {
                if (!filter.test(type, p)) continue;
                JsonObject copy = p.deepCopy();
                copy.remove("pan");
                if (WITH_ACTUAL.contains(type)) copy.addProperty("actual", LocalDateTime.now().format(DATE_TIME));
                a.add(copy);
            }
            out.add(type, a);
        }
        return out;
    }

    /**
     * The product's operations dated from..to (from null: no lower bound), newest first, at most
     * limit (0: all). Closing balance = balance now less later movements; opening = closing less
     * the ones shown.
     */
    static JsonObject statement(State st, JsonObject product, LocalDate from, LocalDate to, int limit) {
        String id = product.get("id").getAsString();
        List<State.Operation> all = st.operations(id);
        List<State.Operation> shown = all.stream()
                .filter(o -> !o.date.toLocalDate().isAfter(to) && (from == null || !o.date.toLocalDate().isBefore(from)))
                .sorted(Comparator.comparing((State.Operation o) -> o.date).reversed())
                .limit(limit > 0 ? limit : Long.MAX_VALUE).collect(Collectors.toList());
        BigDecimal balance = State.balance(product);
        BigDecimal closing = balance.subtract(sum(all.stream().filter(o -> o.date.toLocalDate().isAfter(to)).collect(Collectors.toList())));
        BigDecimal opening = closing.subtract(sum(shown));
        LocalDate start = from != null ? from : shown.isEmpty() ? to : shown.get(shown.size() - 1).date.toLocalDate();
        String currency = product.get("currency").getAsString();

        JsonObject out = new JsonObject();
        out.addProperty("balance", balance);
        out.addProperty("openingBalance", opening);
        out.addProperty("closingBalance", closing);
        out.addProperty("accountNumber", product.get("number").getAsString());
        out.addProperty("dateFrom", start.toString());
        out.addProperty("dateTo", to.toString());
        JsonArray tx = new JsonArray();
        for (State.Operation o : shown) {
            JsonObject t = new JsonObject();
            t.addProperty("amount", o.amount);
            t.addProperty("charType", o.amount.signum() < 0 ? "D" : "C");
            t.addProperty("docNumber", o.docNumber);
            t.addProperty("counterpartAccountNumber", o.counterpartAccountNumber);
            t.addProperty("counterpartName", o.counterpartName);
            t.addProperty("details", o.details);
            t.addProperty("currency", currency);
            t.addProperty("status", o.status);
            t.addProperty("docDate", o.date.format(DATE_TIME));
            if (o.pos != null) {
                JsonObject pos = new JsonObject();
                pos.addProperty("name", o.pos);
                t.add("pos", pos);
            }
            tx.add(t);
        }
        out.add("transactions", tx);
        return out;
    }

    static BigDecimal sum(List<State.Operation> ops) {
        return ops.stream().map(o -> o.amount).reduce(BigDecimal.ZERO, BigDecimal::add);
    }
}
