package stubs.bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.bankserver.BankServer.ApiError;
import stubs.bankserver.BankServer.Request;
import stubs.bankserver.State.Document;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static stubs.bankserver.Docs.text;
import static stubs.bankserver.State.str;

/**
 * Requests on products, each a document that acts once confirmed: block or reissue a card, open
 * a card, an account, a deposit or a credit (the new product then appears in the product list);
 * and the credit's payment schedule.
 */
final class Requests {
    static final String PROCESS = "rest/personal/request/process/";

    static void register(BankServer s) {
        State st = s.state();
        s.route("POST " + PROCESS + "lock_card_request", r -> {
            JsonObject b = r.json();
            JsonObject card = card(r, text(b, "cardNum"));
            if (!Payments.active(card)) throw ApiError.bad("Карта " + str(card, "cardNumber") + " уже заблокирована");
            Document d = request(st, r, "lock_card_request", "Блокировка карты", b, card);
            d.description = text(b, "description");
            d.effect = () -> {
                card.addProperty("status", "block");
                card.addProperty("statusLocale", "заблокирована");
                card.addProperty("locked", true);
            };
            return Docs.created(st, d);
        });
        s.route("POST " + PROCESS + "fl_request_reopen_card", r -> {
            JsonObject b = r.json();
            if (b.size() == 0) return settings("REASON=1", "SECRET_WORD=1", "CARD_SIGN=" + str(r.client.info, "name"), "CARD_SIGN_READ_ONLY=1");
            JsonObject card = card(r, text(b, "corrCardNumber"));
            if (text(b, "reason") == null) throw ApiError.bad("Не указана причина перевыпуска");
            Document d = request(st, r, "fl_request_reopen_card", "Перевыпуск карты", b, card);
            d.description = "Перевыпуск карты " + str(card, "cardNumber") + ": " + text(b, "reason");
            d.effect = () -> {
                LocalDate end = LocalDate.now().plusYears(4).withDayOfMonth(1).plusMonths(1).minusDays(1);
                card.addProperty("status", "active");
                card.addProperty("statusLocale", "активна");
                card.addProperty("locked", false);
                card.addProperty("expire", end.format(DateTimeFormatter.ofPattern("MM/yy")));
                card.addProperty("endDate", end.toString());
            };
            return Docs.created(st, d);
        });
        s.route("POST " + PROCESS + "fl_request_open_card", r -> {
            JsonObject b = r.json();
            if (b.size() == 0) return settings("AGREE_RULES/ENABLED=1", "URGENT=1", "SECRET_WORD=1", "CARD_SIGN=" + str(r.client.info, "name"));
            JsonObject offer = offer(st, "progcard", text(b, "progCardId"));
            agreed(b, "agreeRules");
            if (text(b, "accId") != null) Endpoints.own(r, text(b, "accId"));
            Document d = request(st, r, "fl_request_open_card", "Заявка на выпуск карты", b, null);
            d.description = "Выпуск карты " + str(offer, "caption");
            d.effect = () -> {
                JsonObject p = product(st, offer, "40817");
                String pan = (str(offer, "code").startsWith("MIR") ? "2200" : "4279") + String.format("%012d", Long.parseLong(st.nextId()) * 104729 % 1_000_000_000_000L);
                String masked = pan.substring(0, 4) + " " + pan.substring(4, 6) + "** **** " + pan.substring(12);
                LocalDate end = LocalDate.now().plusMonths(offer.has("validMonth") ? offer.get("validMonth").getAsInt() : 48);
                p.addProperty("pan", pan);
                p.addProperty("cardNumber", masked);
                p.addProperty("formattedNumber", masked);
                p.addProperty("statusLocale", "активна");
                p.addProperty("cardType", str(offer, "cardTypeCode"));
                p.addProperty("cardTypeCaption", str(offer, "caption"));
                p.addProperty("cardMode", "MAIN");
                p.addProperty("cardSign", text(b, "cardSign") != null ? text(b, "cardSign") : str(r.client.info, "name"));
                p.addProperty("expire", end.format(DateTimeFormatter.ofPattern("MM/yy")));
                p.addProperty("endDate", end.toString());
                st.addProduct(r.client, "cards", p);
            };
            return Docs.created(st, d);
        });
        s.route("POST " + PROCESS + "request_open_acc", r -> {
            JsonObject b = r.json();
            if (b.size() == 0) return settings("AGREE_RULES/ENABLED=1", "AGREE_RULES/TEXT=С условиями открытия и обслуживания счёта ознакомлен");
            JsonObject offer = offer(st, "prog_acc", text(b, "progContrId"));
            agreed(b, "agreeRules");
            Document d = request(st, r, "request_open_acc", "Заявка на открытие счёта", b, null);
            d.description = "Открытие счёта " + str(offer, "caption");
            d.currency = str(offer, "currIsoCode");
            d.effect = () -> {
                JsonObject p = product(st, offer, "40817");
                p.addProperty("statusLocale", "открыт");
                st.addProduct(r.client, "accounts", p);
            };
            return Docs.created(st, d);
        });

        // A deposit: parameters (with the products that can fund it), then the document; once
        // confirmed the deposit exists and the amount has left the source.
        s.route("POST " + PROCESS + "open_contr", r -> {
            JsonObject b = r.json();
            boolean params = "products".equals(r.opt("mode")) || b.size() == 0 || !b.has("amount");
            JsonObject offer = text(b, "progContrId") == null ? null : offer(st, "prog_contr_fl", text(b, "progContrId"));
            String cur = offer == null ? null : str(offer, "currIsoCode");
            java.util.function.BiPredicate<String, JsonObject> payer = Payments.PAYER.and((t, p) -> cur == null || cur.equals(str(p, "currency")));
            if (params) {
                JsonObject o = new JsonObject();
                o.addProperty("id", offer == null ? 0 : offer.get("id").getAsInt());
                o.addProperty("endSelf", 1);
                o.addProperty("percentOnDeposit", offer == null || flag(offer, "percentOnDeposit"));
                o.addProperty("percentOnAcc", offer == null || flag(offer, "percentOnAccount"));
                o.addProperty("percentOnCard", offer != null && flag(offer, "percentOnCard"));
                o.add("accIdProducts", Endpoints.products(r.client, payer));
                o.add("percentAccIdProducts", Endpoints.products(r.client, payer));
                o.add("endAccIdProducts", Endpoints.products(r.client, payer));
                o.add("docSettings", Payments.settings(nameValues("AGREE_RULES/ENABLED=1")));
                o.add("selectDepositDocSettings", Payments.settings(nameValues("SELECT_ANY_PERIOD=0")));
                return o;
            }
            if (offer == null) throw ApiError.bad("Не указано предложение по вкладу");
            agreed(b, "isAgreeRules");
            JsonObject from = st.productByNumber(text(b, "accNumber") != null ? text(b, "accNumber") : text(b, "cardNumber"));
            if (from == null || r.client.product(str(from, "id")) == null) throw ApiError.bad("Счёт списания не найден");
            Docs.source(r, str(from, "id"));
            if (!cur.equals(str(from, "currency"))) throw ApiError.bad("Валюта счёта списания не совпадает с валютой вклада " + cur);
            BigDecimal amount = Docs.amount(b, "amount");
            if (offer.has("minAmount") && amount.compareTo(offer.get("minAmount").getAsBigDecimal()) < 0
                    || offer.has("maxAmount") && amount.compareTo(offer.get("maxAmount").getAsBigDecimal()) > 0) {
                throw ApiError.bad("Сумма вклада должна быть от " + str(offer, "minAmount") + " до " + str(offer, "maxAmount"));
            }
            Docs.funds(from, amount);
            int days = text(b, "progValidDay") != null ? Integer.parseInt(text(b, "progValidDay")) : offer.get("validDay").getAsInt();
            Document d = Payments.doc(st, r, "open_contr", "Открытие вклада", b, from, amount, str(r.client.info, "name"), null);
            d.description = "Открытие вклада " + str(offer, "caption");
            String percentTo = text(b, "percentAccNumber") != null ? text(b, "percentAccNumber") : str(from, "number");
            String endTo = text(b, "endAccNumber") != null ? text(b, "endAccNumber") : str(from, "number");
            d.effect = () -> {
                Docs.funds(from, amount);
                JsonObject p = product(st, offer, "42305");
                LocalDate end = LocalDate.now().plusDays(days);
                p.addProperty("typeCaption", "Срочный вклад");
                p.addProperty("statusLocale", "открыт");
                p.addProperty("interestRate", str(offer, "percentValue"));
                p.addProperty("minimumAmount", offer.has("minAmount") ? offer.get("minAmount").getAsBigDecimal() : BigDecimal.ZERO);
                p.addProperty("depositIsMove", flag(offer, "move"));
                p.addProperty("depositIsRemove", flag(offer, "remove"));
                p.addProperty("endDate", end.toString());
                p.addProperty("depositBeginDate", LocalDate.now().toString());
                p.addProperty("depositEndDate", end.toString());
                p.addProperty("depositPercentAcc", percentTo);
                p.addProperty("depositCloseAcc", endTo);
                st.addProduct(r.client, "deposits", p);
                d.corrAccount = str(p, "number");
                Docs.move(st, str(from, "id"), amount, BigDecimal.ZERO, str(p, "id"), amount, "Открытие вклада " + str(offer, "caption"),
                        null, null, "TRANSFERS");
            };
            return Docs.created(st, d);
        });

        // A credit: once confirmed it appears with its whole amount owed, paid out to a ruble account.
        s.route("POST rest/personal/open_credit", r -> {
            JsonObject offer = offer(st, "credit_type", text(r.json(), "progId"));
            JsonObject to = r.client.products.getOrDefault("accounts", List.of()).stream()
                    .filter(p -> Payments.PAYER_RUR.test("accounts", p)).findFirst()
                    .orElseThrow(() -> ApiError.bad("Для получения кредита нужен открытый рублёвый счёт"));
            BigDecimal amount = offer.get("amount").getAsBigDecimal();
            Document d = Payments.doc(st, r, "open_credit", "Заявка на кредит", r.json(), to, amount, str(st.bank, "name"), null);
            d.description = "Кредит " + str(offer, "caption") + " на " + amount + " руб.";
            d.effect = () -> {
                int months = offer.get("months").getAsInt();
                LocalDate open = LocalDate.now(), end = open.plusMonths(months);
                JsonObject p = product(st, offer, "45506");
                p.addProperty("currency", "RUR");
                p.addProperty("balance", 0);
                p.addProperty("typeCaption", str(offer, "caption"));
                p.addProperty("statusLocale", "действует");
                p.addProperty("interestRate", str(offer, "rate"));
                p.addProperty("endDate", end.toString());
                st.addProduct(r.client, "credits", p);
                JsonObject ci = new JsonObject();
                ci.addProperty("originalAmount", amount);
                ci.addProperty("contractNum", "К-" + str(p, "contractId").substring(2));
                ci.addProperty("creditPercent", str(offer, "rate"));
                ci.addProperty("repaymentAccount", str(to, "number"));
                ci.addProperty("openDate", open.toString());
                ci.addProperty("endDate", end.toString());
                ci.addProperty("contractDate", open.toString());
                p.add("creditInformation", ci);
                p.add("creditloan", new JsonObject());
                st.post(str(p, "id"), amount, "Выдача кредита", str(r.client.info, "name"), str(to, "number")).category = "CREDIT";
                st.post(str(to, "id"), amount, "Зачисление кредита по договору " + str(ci, "contractNum"), str(st.bank, "name"), str(p, "number"));
                debtChanged(p);
                d.corrAccount = str(p, "number");
            };
            return Docs.created(st, d);
        });

        s.route("GET rest/personal/payment_schedule", r -> {
            JsonObject credit = Endpoints.own(r, r.q("account_id"));
            if (!Payments.CREDITS.test(Payments.type(r.client, credit), credit) && !credit.has("creditInformation")) {
                throw ApiError.bad("Продукт " + r.q("account_id") + " не является кредитом");
            }
            return schedule(st, credit);
        });
    }

    /** A document about a product of the caller's (null: a new one). */
    static Document request(State st, Request r, String docType, String name, JsonObject body, JsonObject product) {
        Document d = Docs.create(st, r, docType, name, body);
        if (product != null) {
            d.accId = str(product, "id");
            d.currency = str(product, "currency");
        }
        return d;
    }

    /** The caller's card by id, shown number, full number or account number. */
    static JsonObject card(Request r, String ref) {
        String n = ref == null ? "" : ref.replace(" ", "");
        return r.client.products.getOrDefault("cards", List.of()).stream()
                .filter(p -> n.equals(str(p, "id")) || n.equals(str(p, "cardNumber").replace(" ", "")) || n.equals(str(p, "pan"))
                        || n.equals(str(p, "number")))
                .findFirst().orElseThrow(() -> ApiError.bad("Карта " + ref + " не найдена"));
    }

    static JsonObject offer(State st, String service, String id) {
        for (JsonElement e : st.dictionaries.get(service)) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        throw ApiError.bad("Предложение " + id + " не найдено");
    }

    /** An explicit refusal of the rules stops the request. */
    static void agreed(JsonObject b, String key) {
        String v = text(b, key);
        if (v != null && !v.equals("true") && !v.equals("1")) throw ApiError.bad("Необходимо согласие с правилами");
    }

    static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    /** A new product's common fields from its offer. */
    static JsonObject product(State st, JsonObject offer, String prefix) {
        String cur = offer.has("currIsoCode") ? str(offer, "currIsoCode") : "RUR";
        String number = st.newNumber(prefix, cur);
        JsonObject p = new JsonObject();
        p.addProperty("number", number);
        p.addProperty("formattedNumber", number.substring(0, 5) + " " + number.substring(5, 8) + " " + number.charAt(8) + " "
                + number.substring(9, 13) + " " + number.substring(13));
        p.addProperty("info", str(offer, "caption"));
        p.addProperty("typeCaption", str(offer, "caption"));
        p.addProperty("productCode", str(offer, "code"));
        p.addProperty("balance", 0);
        p.addProperty("currency", cur);
        return p;
    }

    static JsonObject settings(String... nameValues) {
        JsonObject o = new JsonObject();
        o.add("docSettings", Payments.settings(nameValues(nameValues)));
        return o;
    }

    static JsonObject nameValues(String... nv) {
        JsonObject o = new JsonObject();
        for (String x : nv) o.addProperty(x.substring(0, x.indexOf('=')), x.substring(x.indexOf('=') + 1));
        return o;
    }

    /** Keeps the credit's figures in line with its balance (the debt). */
    static void debtChanged(JsonObject credit) {
        BigDecimal debt = State.balance(credit);
        JsonObject ci = credit.getAsJsonObject("creditInformation");
        for (String k : List.of("amount", "outstandingAmount", "outstandingAmountAll")) ci.addProperty(k, debt);
        if (credit.has("creditloan")) {
            credit.getAsJsonObject("creditloan").addProperty("creditTotalAmountDebtPay", debt);
            credit.getAsJsonObject("creditloan").addProperty("outstandingAmount", debt);
        }
    }

    /**
     * The payment schedule from the credit's terms (annuity on the original amount from openDate
     * to endDate at creditPercent): months already due plus repayments booked on the credit are
     * the fact payments, newest first; the rest of the term, recomputed on today's debt, the plan.
     */
    static JsonObject schedule(State st, JsonObject credit) {
        JsonObject ci = credit.getAsJsonObject("creditInformation");
        double rate = Double.parseDouble(!str(ci, "creditPercent").isEmpty() ? str(ci, "creditPercent") : str(credit, "interestRate")) / 1200;
        LocalDate open = LocalDate.parse(!str(ci, "openDate").isEmpty() ? str(ci, "openDate") : str(credit, "openDate"));
        LocalDate end = LocalDate.parse(!str(ci, "endDate").isEmpty() ? str(ci, "endDate") : str(credit, "endDate"));
        double original = ci.has("originalAmount") ? ci.get("originalAmount").getAsDouble() : State.balance(credit).doubleValue();
        int n = (int) Math.max(1, ChronoUnit.MONTHS.between(open, end));
        LocalDate today = LocalDate.now();
        List<JsonObject> fact = new java.util.ArrayList<>();
        JsonArray plan = new JsonArray();
        double rest = original, pay = annuity(original, rate, n);
        int k = 1;
        for (; k <= n && !open.plusMonths(k).isAfter(today); k++) {
            double percent = rest * rate;
            rest -= pay - percent;
            fact.add(row(open.plusMonths(k), pay, percent, pay - percent, rest));
        }
        String id = str(credit, "id");
        List<State.Operation> repaid = st.operations(id).stream().filter(o -> o.amount.signum() < 0)
                .sorted(Comparator.comparing(o -> o.date)).collect(Collectors.toList());
        BigDecimal debt = State.balance(credit);
        for (State.Operation o : repaid) {
            BigDecimal after = debt.subtract(Endpoints.sum(st.operations(id).stream().filter(x -> x.date.isAfter(o.date)).collect(Collectors.toList())));
            fact.add(row(o.date.toLocalDate(), -o.amount.doubleValue(), 0, -o.amount.doubleValue(), after.doubleValue()));
        }
        int m = n - k + 1;
        rest = debt.doubleValue();
        pay = annuity(rest, rate, Math.max(m, 1));
        for (int j = 0; rest > 0.005 && j < Math.max(m, 1); j++) {
            LocalDate date = m > 0 ? open.plusMonths(k + j) : today.plusMonths(1);
            double percent = rest * rate, principal = Math.min(pay - percent, rest);
            rest -= principal;
            plan.add(row(date, principal + percent, percent, principal, rest));
        }
        JsonObject out = new JsonObject();
        // Actual payments newest first (the screen opens on the first rows); the plan in date order.
        fact.sort(Comparator.comparing((JsonObject o) -> str(o, "payDate")).reversed());
        JsonArray facts = new JsonArray();
        fact.forEach(facts::add);
        out.add("factPays", facts);
        out.add("planPays", plan);
        JsonObject cur = new JsonObject();
        cur.addProperty("isoCode", str(credit, "currency"));
        out.add("currency", cur);
        return out;
    }

    static double annuity(double amount, double rate, int months) {
        return rate == 0 ? amount / months : amount * rate / (1 - Math.pow(1 + rate, -months));
    }

    static JsonObject row(LocalDate date, double amount, double percent, double principal, double rest) {
        JsonObject o = new JsonObject();
        o.addProperty("payDate", date.toString());
        o.addProperty("amount", round(amount));
        o.addProperty("commission", 0);
        o.addProperty("percent", round(percent));
        o.addProperty("principal", round(principal));
        o.addProperty("rest", round(Math.max(rest, 0)));
        return o;
    }

    static BigDecimal round(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP);
    }
}
