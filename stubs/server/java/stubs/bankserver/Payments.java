package stubs.bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.bankserver.BankServer.ApiError;
import stubs.bankserver.BankServer.Handler;
import stubs.bankserver.BankServer.Request;
import stubs.bankserver.State.Document;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

import static stubs.bankserver.Docs.amount;
import static stubs.bankserver.Docs.text;
import static stubs.bankserver.State.str;

/**
 * Transfers and payments: own accounts (selffree) and credit repayment, ruble transfers (inside the
 * bank by account, card or phone, or out of it), currency transfers, transfer by phone, money
 * transfer systems, budget payments and provider payments (process_pay), with their lookups. Each
 * creates a document; the money moves when it is confirmed (see Docs).
 */
final class Payments {
    static final BigDecimal ZERO = BigDecimal.ZERO;
    static final BiPredicate<String, JsonObject> PAYER = (t, p) -> ("accounts".equals(t) || "cards".equals(t)) && active(p);
    static final BiPredicate<String, JsonObject> PAYER_RUR = PAYER.and((t, p) -> "RUR".equals(str(p, "currency")));
    static final BiPredicate<String, JsonObject> PAYER_CURR = PAYER.and((t, p) -> !"RUR".equals(str(p, "currency")));
    static final BiPredicate<String, JsonObject> SELF_TARGET = (t, p) -> active(p) && ("accounts".equals(t) || "cards".equals(t)
            || "deposits".equals(t) && p.has("depositIsMove") && p.get("depositIsMove").getAsBoolean());
    static final BiPredicate<String, JsonObject> CREDITS = (t, p) -> "credits".equals(t) && active(p);

    static void register(BankServer s) {
        State st = s.state();

        // Between own accounts, with conversion at the bank's rates.
        document(s, "rest/personal/document/create/selffree",
                r -> params(r, PAYER, SELF_TARGET, "ACCOUNT/ACCOUNT_SWITCH=1", "ACCOUNT/CARD_SWITCH=1", "ACCOUNT/DEPOSIT_SWITCH=1"),
                r -> commission(ZERO),
                r -> {
                    JsonObject b = r.json();
                    JsonObject from = Docs.source(r, text(b, "accId")), to = Endpoints.own(r, text(b, "corrAccId"));
                    if (!SELF_TARGET.test(type(r.client, to), to)) throw ApiError.bad("На счёт " + str(to, "number") + " зачисление невозможно");
                    if (from == to) throw ApiError.bad("Счета списания и зачисления совпадают");
                    String fc = str(from, "currency"), tc = str(to, "currency");
                    BigDecimal debit, credit;
                    if (fc.equals(tc)) {
                        debit = credit = amount(b, "amount", "payAmount");
                    } else if (tc.equals(st.iso(text(b, "currCode")))) {
                        credit = amount(b, "amount", "payAmount");
                        debit = debitFor(st, credit, fc, tc);
                    } else {
                        debit = amount(b, "payAmount", "amount");
                        credit = st.convert(debit, fc, tc);
                    }
                    Docs.funds(from, debit);
                    Document d = doc(st, r, "doc_pay_selffree", "Перевод между своими счетами", b, from, debit, str(r.client.info, "name"), str(to, "number"));
                    String details = fc.equals(tc) ? "Перевод между своими счетами"
                            : "Перевод между своими счетами с конвертацией " + debit + " " + fc + " -> " + credit + " " + tc;
                    d.effect = () -> Docs.move(st, str(from, "id"), debit, ZERO, str(to, "id"), credit, details, null, null, "TRANSFERS");
                    return Docs.created(st, d);
                });

        // Credit repayment: the account pays, the credit's debt shrinks.
        document(s, "rest/personal/document/create/doc_pay_credit",
                r -> params(r, PAYER_RUR, CREDITS),
                r -> commission(ZERO),
                r -> {
                    JsonObject b = r.json();
                    JsonObject from = Docs.source(r, text(b, "accId")), credit = Endpoints.own(r, text(b, "corrAccId"));
                    if (!CREDITS.test(type(r.client, credit), credit)) throw ApiError.bad("Продукт " + str(credit, "id") + " не является кредитом");
                    BigDecimal amount = amount(b, "creditAmountRepayment", "amount", "payAmount");
                    if (!str(from, "currency").equals(str(credit, "currency"))) throw ApiError.bad("Валюта счёта и кредита различаются");
                    if (amount.compareTo(State.balance(credit)) > 0) throw ApiError.bad("Сумма больше задолженности по кредиту " + State.balance(credit));
                    Docs.funds(from, amount);
                    String contract = str(credit.getAsJsonObject("creditInformation"), "contractNum");
                    Document d = doc(st, r, "doc_pay_credit", "Погашение кредита", b, from, amount, str(st.bank, "name"), str(credit, "number"));
                    String details = "Погашение кредита по договору " + (contract.isEmpty() ? str(credit, "contractId") : contract);
                    d.effect = () -> {
                        Docs.move(st, str(from, "id"), amount, ZERO, null, null, details, str(st.bank, "name"), str(credit, "number"), "CREDIT");
                        st.post(str(credit, "id"), amount.negate(), details, str(r.client.info, "name"), str(from, "number")).category = "CREDIT";
                        Requests.debtChanged(credit);
                    };
                    return Docs.created(st, d);
                });

        s.route("GET rest/personal/conversion", r -> {
            String debit = r.q("debit_currency"), credit = r.q("credit_currency"), in = r.q("currency");
            BigDecimal amount = Docs.amount(r.q("amount"));
            boolean fromDebit = st.iso(in).equals(st.iso(debit));
            if (!fromDebit && !st.iso(in).equals(st.iso(credit))) throw ApiError.bad("Валюта суммы не совпадает ни с одной из валют");
            JsonObject o = new JsonObject();
            o.addProperty("amount", fromDebit ? st.convert(amount, debit, credit) : debitFor(st, amount, st.iso(debit), st.iso(credit)));
            o.addProperty("currency", fromDebit ? credit : debit);
            o.addProperty("rate", dealRate(st, debit, credit));
            return o;
        });
        s.route("GET rest/personal/conversion/define_selffree_currency", r -> {
            String debit = r.q("debit_currency"), credit = r.q("credit_currency");
            if (st.currency(debit) == null || st.currency(credit) == null) throw ApiError.bad("Неизвестная валюта");
            JsonObject o = new JsonObject();
            o.addProperty("currency", "RUR".equals(st.iso(debit)) ? credit : debit);
            o.addProperty("mode", "ANY");
            return o;
        });

        // Rubles: inside the bank by account (2), card (3) or phone (4); out of it by account (1) or card (5).
        document(s, "rest/personal/document/create/pay_transfer_rur",
                r -> params(r, PAYER_RUR, null, "OTHER_BANK/OTHER_BANK_ACCOUNTS=1", "OTHER_BANK/OTHER_BANK_CARDS=1",
                        "DEFAULT_NDS_TYPE_ID=2", "SEND_COMMISSION=1"),
                r -> {
                    JsonObject b = r.json();
                    int dir = direction(b);
                    return commission(rurTarget(st, r, b, dir) == null ? rurCommission(amount(b, "amount")) : ZERO);
                },
                r -> {
                    JsonObject b = r.json();
                    int dir = direction(b);
                    JsonObject from = Docs.rubSource(r, text(b, "accId"));
                    BigDecimal amount = amount(b, "amount");
                    JsonObject to = rurTarget(st, r, b, dir);
                    BigDecimal commission = to == null ? rurCommission(amount) : ZERO;
                    Docs.funds(from, amount.add(commission));
                    State.Client payee = to == null ? null : st.owner(str(to, "id"));
                    String corrName = payee != null ? str(payee.info, "name") : corrName(b);
                    String corrAcc = to != null ? str(to, "number") : dir == 5 ? text(b, "corrCardNumber") : text(b, "corrAccNumber");
                    String docType = text(b, "docType") != null ? text(b, "docType") : "doc_pay_transfer_rur";
                    Document d = doc(st, r, docType, to != null ? "Перевод клиенту банка" : "Перевод в другой банк", b, from, amount, corrName, corrAcc);
                    d.commission = commission;
                    String details = d.description != null ? d.description : "Перевод " + corrName;
                    d.effect = () -> Docs.move(st, str(from, "id"), amount, commission, to == null ? null : str(to, "id"), amount,
                            details, corrName, corrAcc, "TRANSFERS");
                    return Docs.created(st, d);
                });
        s.route("GET rest/personal/other_corr/acc", r -> corr(st, st.productByNumber(r.q("account_number")), "Счёт " + r.q("account_number")));
        s.route("GET rest/personal/other_corr/card", r -> corr(st, st.productByNumber(r.q("card_number")), "Карта " + r.q("card_number")));

        // Foreign currency, out of the bank (or to an account of the bank named by its number).
        document(s, "rest/personal/document/create/pay_transfer_curr",
                r -> params(r, PAYER_CURR, null, "WITH_MULTI_CURR=1"),
                r -> commission(currCommission(r.json())),
                r -> {
                    JsonObject b = r.json();
                    JsonObject from = Docs.source(r, text(b, "accId"));
                    BigDecimal amount = amount(b, "amount");
                    // The currency code counts only for a transfer in another currency (isMultiCurr).
                    String fc = str(from, "currency"), cur = text(b, "currCode") == null || !"true".equals(text(b, "isMultiCurr")) ? fc : st.iso(text(b, "currCode"));
                    String corrName = text(b, "corrFullname"), corrAcc = text(b, "corrIban") != null ? text(b, "corrIban") : text(b, "corrAccNumber");
                    if (corrName == null || corrAcc == null) throw ApiError.bad("Не указаны получатель и его счёт (IBAN)");
                    JsonObject to = st.productByNumber(corrAcc);
                    if (to == null && text(b, "corrBankSwift") == null) throw ApiError.bad("Не указан SWIFT-код банка получателя");
                    BigDecimal commission = to != null ? ZERO : currCommission(b);
                    BigDecimal debit = cur.equals(fc) ? amount : debitFor(st, amount, fc, cur);
                    BigDecimal fee = cur.equals(fc) ? commission : debitFor(st, commission, fc, cur);
                    BigDecimal credit = to == null ? amount : cur.equals(str(to, "currency")) ? amount : st.convert(debit, fc, str(to, "currency"));
                    Docs.funds(from, debit.add(fee));
                    Document d = doc(st, r, "doc_pay_transfer_curr", "Валютный перевод", b, from, debit, corrName, corrAcc);
                    d.commission = fee;
                    String details = (d.description != null ? d.description : "Валютный перевод") + ", " + amount + " " + cur;
                    d.effect = () -> Docs.move(st, str(from, "id"), debit, fee, to == null ? null : str(to, "id"), credit, details, corrName, corrAcc, "TRANSFERS");
                    return Docs.created(st, d);
                });
        s.route("GET rest/personal/dic/beneficiary", r -> {
            JsonObject o = new JsonObject();
            JsonArray a = new JsonArray();
            r.client.beneficiaries.forEach(a::add);
            o.add("beneficiaryDicElement", a);
            return o;
        });
        s.route("POST rest/personal/dic/beneficiary", r -> {
            JsonObject b = r.json();
            if (text(b, "fullname") == null || text(b, "iban") == null) throw ApiError.bad("Не указаны наименование и IBAN получателя");
            r.client.beneficiaries.removeIf(x -> text(b, "id") != null && text(b, "id").equals(text(x, "id")));
            if (text(b, "id") == null) b.addProperty("id", st.nextId());
            b.addProperty("docModule", "ibankfl");
            b.addProperty("docType", "beneficiary");
            r.client.beneficiaries.add(b);
            return Docs.idOf(text(b, "id"));
        });

        document(s, "rest/personal/document/create/transfer_by_phone",
                r -> params(r, PAYER_RUR, null),
                r -> commission(ZERO),
                r -> {
                    JsonObject b = r.json();
                    JsonObject from = Docs.rubSource(r, text(b, "accId"));
                    BigDecimal amount = amount(b, "amount");
                    JsonObject to = phoneTarget(st, r, text(b, "corrPhone"));
                    Docs.funds(from, amount);
                    String corrName = str(st.owner(str(to, "id")).info, "name");
                    // Filed as the app reads it back: a ruble transfer to a person's phone in the bank.
                    b.addProperty("corrDirection", "4");
                    b.addProperty("corrType", "FL");
                    Document d = doc(st, r, "doc_pay_transfer_rur", "Перевод по номеру телефона", b, from, amount, corrName, str(to, "number"));
                    String details = d.description != null ? d.description : "Перевод по номеру телефона " + text(b, "corrPhone");
                    d.effect = () -> Docs.move(st, str(from, "id"), amount, ZERO, str(to, "id"), amount, details, corrName, null, "TRANSFERS");
                    return Docs.created(st, d);
                });

        // Money transfer systems: systems > countries > regions > points, from the catalog.
        s.route("GET rest/personal/transfer_services/systems", r -> wrap("systemTransferResponse", strip(systems(st), "countries", "settings",
                "commissionPercent", "minCommission")));
        s.route("GET rest/personal/transfer_services/country", r -> wrap("countryTransferResponse",
                strip(system(st, r.q("system_id")).getAsJsonArray("countries"), "regions")));
        s.route("GET rest/personal/transfer_services/region", r -> wrap("regionTransferResponse",
                strip(country(st, r.q("system_id"), r.q("country_code")).getAsJsonArray("regions"), "points")));
        s.route("GET rest/personal/transfer_services/point", r -> {
            for (JsonElement e : country(st, r.q("system_id"), r.q("country_code")).getAsJsonArray("regions")) {
                if (str(e.getAsJsonObject(), "code").equals(r.q("region_id"))) return wrap("pointTransferResponse", e.getAsJsonObject().getAsJsonArray("points"));
            }
            throw ApiError.bad("Регион " + r.q("region_id") + " не найден");
        });
        s.route("GET rest/personal/transfer_services/properties", r -> {
            JsonObject o = new JsonObject();
            o.add("docSettings", settings(system(st, r.q("system_id")).getAsJsonObject("settings")));
            return o;
        });
        s.route("GET rest/personal/transfer_services/commission", r -> {
            JsonObject sys = system(st, r.q("system_id"));
            country(st, r.q("system_id"), r.q("country_code"));
            BigDecimal fee = systemCommission(st, sys, new BigDecimal(r.q("amount")), r.q("curr_code"));
            JsonObject o = new JsonObject();
            o.addProperty("pointCode", r.opt("point_id"));
            o.addProperty("allCommission", fee);
            o.addProperty("providerCommission", fee.divide(BigDecimal.valueOf(2), 2, RoundingMode.HALF_UP));
            return o;
        });
        s.route("GET rest/personal/transfer_services/products", r -> params(r, PAYER, null));
        s.route("POST rest/personal/transfer_services/send", r -> {
            JsonObject b = r.json();
            JsonObject from = Docs.source(r, text(b, "accId"));
            JsonObject sys = system(st, text(b, "transferId"));
            country(st, text(b, "transferId"), text(b, "countryCode"));
            if (text(b, "transFirstname") == null || text(b, "transLastname") == null) throw ApiError.bad("Не указаны имя и фамилия получателя");
            BigDecimal amount = amount(b, "amount");
            String cur = text(b, "currCode") == null ? str(from, "currency") : st.iso(text(b, "currCode")), fc = str(from, "currency");
            BigDecimal fee = systemCommission(st, sys, amount, cur);
            BigDecimal debit = cur.equals(fc) ? amount : debitFor(st, amount, fc, cur), feeDebit = cur.equals(fc) ? fee : debitFor(st, fee, fc, cur);
            Docs.funds(from, debit.add(feeDebit));
            String corrName = text(b, "transLastname") + " " + text(b, "transFirstname") + (text(b, "transSecondname") == null ? "" : " " + text(b, "transSecondname"));
            Document d = doc(st, r, "doc_transfer", "Перевод через " + str(sys, "name"), b, from, debit, corrName, null);
            d.commission = feeDebit;
            String details = "Перевод через " + str(sys, "name") + " " + corrName + ", " + amount + " " + cur;
            d.effect = () -> Docs.move(st, str(from, "id"), debit, feeDebit, null, null, details, corrName, null, "TRANSFERS");
            return Docs.created(st, d);
        });

        // Budget payments (taxes, fines, contractual payments) leave the bank for the payee's account.
        document(s, "rest/personal/lnr_fl/document/budgetary",
                r -> params(r, PAYER_RUR, null),
                r -> commission(budgetCommission(amount(r.json(), "amount"))),
                r -> {
                    JsonObject b = r.json();
                    JsonObject from = Docs.rubSource(r, text(b, "accId"));
                    BigDecimal amount = amount(b, "amount"), fee = budgetCommission(amount);
                    String corrName = text(b, "corrFullname"), corrAcc = text(b, "corrAccNumber");
                    if (corrName == null || corrAcc == null || !corrAcc.matches("\\d{14}|\\d{20}")) throw ApiError.bad("Не указаны получатель и его счёт (14 или 20 цифр)");
                    Docs.funds(from, amount.add(fee));
                    Document d = doc(st, r, "doc_pay_budgetary", "Бюджетный платёж", b, from, amount, corrName, corrAcc);
                    d.commission = fee;
                    String purpose = String.join("; ", java.util.stream.Stream.of(text(b, "kekd"), text(b, "codeTerr"),
                            text(b, "actSeries"), text(b, "actNum"), d.description).filter(x -> x != null && !x.isEmpty()).toArray(String[]::new));
                    d.effect = () -> Docs.move(st, str(from, "id"), amount, fee, null, null, purpose, corrName, corrAcc, "TAXES");
                    JsonObject o = Docs.created(st, d);
                    o.addProperty("description", purpose);
                    return o;
                });

        s.route("GET rest/personal/payment_services/search", r -> search(st, r));
        s.route("POST rest/personal/payment_services/process_pay", r -> {
            if (r.opt("target_id") == null) {
                JsonObject o = new JsonObject();
                o.add("accIdProducts", Endpoints.products(r.client, PAYER_RUR));
                return o;
            }
            return processPay(st, r);
        });

        s.route("GET rest/personal/usefultip/get", r -> {
            for (JsonElement e : st.catalog.getAsJsonArray("usefulTips")) {
                JsonObject t = e.getAsJsonObject();
                if (str(t, "docType").equals(r.q("doc_type")) && !r.client.hiddenTips.contains(str(t, "id"))) {
                    return strip(t, "docType");
                }
            }
            return null;
        });
        s.route("POST rest/personal/usefultip/not_show", r -> {
            r.q("doc_type");
            r.client.hiddenTips.add(r.q("id"));
            return null;
        });
    }

    /** One path for three calls: mode=products (or an empty body without mode), mode=commission, and creation. */
    static void document(BankServer s, String path, Handler params, Handler commission, Handler create) {
        s.route("POST " + path, r -> {
            String mode = r.opt("mode");
            if ("products".equals(mode) || mode == null && r.json().size() == 0) return params.handle(r);
            if ("commission".equals(mode)) return commission.handle(r);
            return create.handle(r);
        });
    }

    /** The form parameters: payer's products, payee's products (own transfers), settings "NAME=VALUE". */
    static JsonObject params(Request r, BiPredicate<String, JsonObject> payer, BiPredicate<String, JsonObject> payee, String... settings) {
        JsonObject o = new JsonObject();
        o.add("accIdProducts", Endpoints.products(r.client, payer));
        if (payee != null) o.add("corrAccIdProducts", Endpoints.products(r.client, payee));
        JsonObject set = new JsonObject();
        for (String nv : settings) set.addProperty(nv.substring(0, nv.indexOf('=')), nv.substring(nv.indexOf('=') + 1));
        o.add("docSettings", settings(set));
        return o;
    }

    static JsonArray settings(JsonObject nameValues) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, JsonElement> e : nameValues.entrySet()) {
            JsonObject s = new JsonObject();
            s.addProperty("name", e.getKey());
            s.addProperty("value", e.getValue().getAsString());
            a.add(s);
        }
        return a;
    }

    static JsonObject commission(BigDecimal amount) {
        JsonObject o = new JsonObject();
        o.addProperty("amount", amount);
        return o;
    }

    /** A new document paid from the given product. */
    static Document doc(State st, Request r, String docType, String name, JsonObject body, JsonObject from, BigDecimal amount,
                        String corrName, String corrAccount) {
        Document d = Docs.create(st, r, docType, name, body);
        d.accId = str(from, "id");
        d.amount = amount;
        d.currency = str(from, "currency");
        d.corrName = corrName;
        d.corrAccount = corrAccount;
        return d;
    }

    static boolean active(JsonObject p) {
        return "active".equals(str(p, "status"));
    }

    static String type(State.Client c, JsonObject p) {
        return c.products.entrySet().stream().filter(e -> e.getValue().contains(p)).map(Map.Entry::getKey).findFirst().orElse("");
    }

    /** What the client pays in from to get credit in to, at the bank's rates. */
    static BigDecimal debitFor(State st, BigDecimal credit, String from, String to) {
        return credit.multiply(st.rate(to, "sell")).divide(st.rate(from, "buy"), 2, RoundingMode.HALF_UP);
    }

    /** Units of the credit currency per unit of the debit one's rate as quoted: RUB per unit of the foreign side. */
    static BigDecimal dealRate(State st, String debit, String credit) {
        if ("RUR".equals(st.iso(debit))) return st.rate(credit, "sell").setScale(4, RoundingMode.HALF_UP);
        if ("RUR".equals(st.iso(credit))) return st.rate(debit, "buy").setScale(4, RoundingMode.HALF_UP);
        return st.rate(debit, "buy").divide(st.rate(credit, "sell"), 4, RoundingMode.HALF_UP);
    }

    static int direction(JsonObject b) {
        String d = text(b, "corrDirection");
        if (d != null) return Integer.parseInt(d);
        return text(b, "corrPhone") != null ? 4 : text(b, "corrCardNumber") != null ? 3 : 2;
    }

    /** 1% of a transfer out of the bank, 30 to 1500 rubles. */
    static BigDecimal rurCommission(BigDecimal amount) {
        return amount.multiply(new BigDecimal("0.01")).max(new BigDecimal(30)).min(new BigDecimal(1500)).setScale(2, RoundingMode.HALF_UP);
    }

    /** 1% of a budget payment, 10 to 300 rubles. */
    static BigDecimal budgetCommission(BigDecimal amount) {
        return amount.multiply(new BigDecimal("0.01")).max(BigDecimal.TEN).min(new BigDecimal(300)).setScale(2, RoundingMode.HALF_UP);
    }

    /** 0.5% of a currency transfer, 10 to 300 units of its currency; none when the payee bears it (BEN). */
    static BigDecimal currCommission(JsonObject b) {
        if ("BEN".equals(text(b, "comissionType"))) return ZERO;
        BigDecimal amount = b.has("amount") ? new BigDecimal(text(b, "amount")) : ZERO;
        return amount.multiply(new BigDecimal("0.005")).max(BigDecimal.TEN).min(new BigDecimal(300)).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * The bank's ruble account or card a transfer goes to, or null when it leaves the bank (another
     * bank's BIK, or a card the bank doesn't know for direction 5). 400 when the payee can't be found.
     */
    static JsonObject rurTarget(State st, Request r, JsonObject b, int dir) {
        String acc = text(b, "corrAccNumber"), card = text(b, "corrCardNumber"), bik = text(b, "corrBankBik");
        JsonObject to;
        switch (dir) {
            case 1:
                if (acc == null || !acc.matches("\\d{20}")) throw ApiError.bad("Счёт получателя должен состоять из 20 цифр");
                if (bik != null && !bik.equals(str(st.bank, "bic"))) {
                    if (!bik.matches("\\d{9}")) throw ApiError.bad("БИК должен состоять из 9 цифр");
                    return null;
                }
                to = st.productByNumber(acc);
                break;
            case 2:
                to = st.productByNumber(acc);
                break;
            case 3:
                to = st.productByNumber(card);
                break;
            case 4:
                return phoneTarget(st, r, text(b, "corrPhone"));
            case 5:
                if (card == null || !card.replace(" ", "").matches("\\d{16,19}")) throw ApiError.bad("Номер карты должен состоять из 16-19 цифр");
                to = st.productByNumber(card);
                if (to == null) return null;
                break;
            default:
                throw ApiError.bad("Неизвестное направление перевода " + dir);
        }
        if (to == null) throw ApiError.bad("Получатель " + (dir == 3 ? "с картой " + card : "со счётом " + acc) + " не найден в банке");
        State.Client owner = st.owner(str(to, "id"));
        if (!PAYER_RUR.test(type(owner, to), to)) throw ApiError.bad("Зачисление на " + str(to, "number") + " невозможно");
        return to;
    }

    /** The first active ruble account (or card) of the client with this mobile phone. */
    static JsonObject phoneTarget(State st, Request r, String phone) {
        State.Client c = st.clientByPhone(phone);
        if (c == null) throw ApiError.bad("Клиент банка с номером телефона " + phone + " не найден");
        if (c == r.client) throw ApiError.bad("Номер телефона " + phone + " принадлежит отправителю");
        for (String t : List.of("accounts", "cards")) {
            for (JsonObject p : c.products.getOrDefault(t, List.of())) if (PAYER_RUR.test(t, p)) return p;
        }
        throw ApiError.bad("У получателя нет счёта для зачисления");
    }

    static String corrName(JsonObject b) {
        if (text(b, "corrFullname") != null) return text(b, "corrFullname");
        String n = String.join(" ", List.of(String.valueOf(text(b, "corrLastname")), String.valueOf(text(b, "corrFirstname")),
                String.valueOf(text(b, "corrSecondname")))).replace("null", "").trim().replaceAll("\\s+", " ");
        if (n.isEmpty()) throw ApiError.bad("Не указан получатель");
        return n;
    }

    /** CorrAccount: the holder of a product of the bank. */
    static JsonObject corr(State st, JsonObject p, String what) {
        if (p == null || !active(p)) throw ApiError.bad(what + " не найден(а) в банке");
        State.Client c = st.owner(str(p, "id"));
        JsonObject o = new JsonObject();
        o.addProperty("id", str(p, "id"));
        o.addProperty("corrFirstname", str(c.info, "firstname"));
        o.addProperty("corrLastname", str(c.info, "surname"));
        o.addProperty("corrSecondname", str(c.info, "patronymic"));
        o.addProperty("corrFullname", str(c.info, "name"));
        o.addProperty("corrInn", str(c.info, "inn"));
        o.addProperty("corrBankBik", str(st.bank, "bic"));
        o.addProperty("corrAccNumber", str(p, "number"));
        o.addProperty("currency", str(p, "currency"));
        return o;
    }

    static JsonArray systems(State st) {
        return st.catalog.getAsJsonArray("transferSystems");
    }

    static JsonObject system(State st, String id) {
        for (JsonElement e : systems(st)) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        throw ApiError.bad("Система переводов " + id + " не найдена");
    }

    static JsonObject country(State st, String system, String code) {
        for (JsonElement e : system(st, system).getAsJsonArray("countries")) {
            if (str(e.getAsJsonObject(), "code").equals(code)) return e.getAsJsonObject();
        }
        throw ApiError.bad("Страна " + code + " недоступна для перевода");
    }

    /** The system's percentage of the amount, at least its minimum (in rubles, converted at the central bank's rate). */
    static BigDecimal systemCommission(State st, JsonObject sys, BigDecimal amount, String currency) {
        BigDecimal fee = amount.multiply(sys.get("commissionPercent").getAsBigDecimal()).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        BigDecimal min = sys.get("minCommission").getAsBigDecimal().divide(st.rate(currency, "cbrf"), 2, RoundingMode.HALF_UP);
        return fee.max(min);
    }

    static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    /** Copies without the server-only keys. */
    static JsonArray strip(JsonArray a, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) out.add(strip(e.getAsJsonObject(), keys));
        return out;
    }

    static JsonObject strip(JsonObject o, String... keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys) c.remove(k);
        return c;
    }

    /**
     * Groups and services: all groups at the top; a group's services by group_id; services and
     * groups whose name holds the text. Services page by reference (the last one already shown) and entries.
     */
    static JsonObject search(State st, Request r) {
        String group = r.opt("group_id"), text = r.opt("text") == null ? null : r.opt("text").toLowerCase();
        JsonArray groups = new JsonArray(), services = new JsonArray();
        for (JsonElement e : st.catalog.getAsJsonArray("paymentGroups")) {
            if (group == null && r.opt("reference") == null && (text == null || str(e.getAsJsonObject(), "name").toLowerCase().contains(text))) groups.add(e);
        }
        String reference = r.opt("reference");
        int max = r.opt("entries") == null ? Integer.MAX_VALUE : Integer.parseInt(r.opt("entries"));
        for (JsonElement e : st.catalog.getAsJsonArray("paymentServices")) {
            JsonObject svc = e.getAsJsonObject();
            boolean match = text != null ? (str(svc, "name") + " " + str(svc, "description")).toLowerCase().contains(text)
                    : group != null && str(svc, "parentId").equals(group);
            if (match && reference == null && services.size() < max) services.add(strip(svc, "steps", "payee", "payeeAccount", "category"));
            if (str(svc, "id").equals(reference)) reference = null;
        }
        JsonObject o = new JsonObject();
        o.add("groups", groups);
        o.add("paymentServices", services);
        return o;
    }

    /**
     * One step of a provider payment. The provider's steps (catalog) chain from "" by "next"; the
     * action asked for is the step to show, after checking the fields of every step before it. The
     * step marked "pay" creates the document (charging ACC_ID, AMOUNT plus the service's
     * commission percent) and answers CONFIRMATION with its ID entry. With is_template=true the
     * target is a saved template or document whose values fill its service's form.
     */
    static JsonObject processPay(State st, Request r) {
        JsonObject values = r.json();
        String target = r.opt("target_id");
        if ("true".equals(r.opt("is_template"))) {
            // A repeat: the target is a template or a document of the client; its values fill the service's form.
            State.Template t = st.templates.stream().filter(x -> x.id.equals(r.opt("target_id")) && x.client.equals(r.client.sysuser))
                    .findFirst().orElse(null);
            values = (t != null ? t.body : Docs.own(st, r, target).body).deepCopy();
            for (Map.Entry<String, JsonElement> e : r.json().entrySet()) values.add(e.getKey(), e.getValue());
            target = text(values, "SERVICE_ID");
        }
        JsonObject svc = null;
        for (JsonElement e : st.catalog.getAsJsonArray("paymentServices")) {
            if (str(e.getAsJsonObject(), "id").equals(target)) svc = e.getAsJsonObject();
        }
        if (svc == null || !svc.has("steps")) throw ApiError.bad("Услуга " + target + " не найдена");
        JsonObject steps = svc.getAsJsonObject("steps");
        List<String> chain = new ArrayList<>();
        for (String a = ""; a != null && steps.has(a) && !chain.contains(a); a = text(steps.getAsJsonObject(a), "next")) chain.add(a);
        String action = r.opt("action") == null ? "" : r.opt("action");
        int k = chain.indexOf(action);
        if (k < 0) throw ApiError.bad("Неизвестное действие " + action);
        JsonArray messages = new JsonArray();
        for (int i = 0; i < k && messages.size() == 0; i++) {
            for (JsonElement f : steps.getAsJsonObject(chain.get(i)).getAsJsonArray("fields")) {
                String error = check(r, f.getAsJsonObject(), text(values, str(f.getAsJsonObject(), "name")));
                if (error != null) {
                    JsonObject m = new JsonObject();
                    m.addProperty("message", error);
                    m.addProperty("type", "ERROR");
                    messages.add(m);
                }
            }
            if (messages.size() > 0) k = i;
        }
        JsonObject step = steps.getAsJsonObject(chain.get(k));
        boolean pay = messages.size() == 0 && step.has("pay") && step.get("pay").getAsBoolean();
        JsonArray fields = new JsonArray();
        JsonObject entries = new JsonObject();
        entries.addProperty("SERVICE_ID", str(svc, "id"));
        entries.addProperty("SERVICE_NAME", str(svc, "name"));
        entries.addProperty("CURR_NAME", "руб.");
        List<JsonObject> serviceFields = new ArrayList<>();
        for (int i = 0; i <= k; i++) {
            for (JsonElement f : steps.getAsJsonObject(chain.get(i)).getAsJsonArray("fields")) {
                JsonObject field = f.getAsJsonObject().deepCopy();
                String name = str(field, "name"), value = text(values, name) != null ? text(values, name) : text(field, "value");
                field.remove("value");
                if (i < k || pay) field.addProperty("displayType", "READ_ONLY");
                field.addProperty("groupId", 1);
                fields.add(field);
                if (value != null) entries.addProperty(name, value);
                if (value != null && !"ACC_ID".equals(name)) {
                    JsonObject sf = new JsonObject();
                    sf.addProperty("caption", str(field, "caption"));
                    sf.addProperty("value", value);
                    serviceFields.add(sf);
                }
            }
        }
        JsonObject o = new JsonObject();
        if (pay) {
            JsonObject from = Docs.rubSource(r, text(values, "ACC_ID"));
            BigDecimal amount = amount(values, "AMOUNT");
            BigDecimal fee = amount.multiply(svc.get("commission").getAsBigDecimal()).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            Docs.funds(from, amount.add(fee));
            Document d = doc(st, r, "doc_service", "Оплата услуг: " + str(svc, "name"), entries, from, amount, str(svc, "payee"), str(svc, "payeeAccount"));
            d.commission = fee;
            JsonArray sf = new JsonArray();
            serviceFields.forEach(sf::add);
            d.body.add("serviceFields", sf);
            d.description = str(svc, "name") + ": " + serviceFields.stream().filter(x -> !str(x, "caption").startsWith("Сумма"))
                    .map(x -> str(x, "value")).reduce((a, b) -> a + ", " + b).orElse("");
            String category = str(svc, "category").isEmpty() ? "SERVICES" : str(svc, "category");
            String details = "Оплата услуг " + d.description;
            String payee = str(svc, "payee"), payeeAccount = str(svc, "payeeAccount");
            d.effect = () -> Docs.move(st, str(from, "id"), amount, fee, null, null, details, payee, payeeAccount, category);
            entries.addProperty("ID", d.id);
            entries.addProperty("COMISSION_AMOUNT", fee.toPlainString());
            entries.addProperty("AMOUNT_ALL", amount.add(fee).toPlainString());
            for (String[] charge : new String[][] {{"COMISSION_AMOUNT", "Комиссия"}, {"AMOUNT_ALL", "Итого к списанию"}}) {
                JsonObject field = new JsonObject();
                field.addProperty("name", charge[0]);
                field.addProperty("caption", charge[1]);
                field.addProperty("type", "MONEY");
                field.addProperty("displayType", "READ_ONLY");
                field.addProperty("groupId", 1);
                fields.add(field);
            }
            o.addProperty("result", "CONFIRMATION");
        } else {
            if (messages.size() > 0) o.addProperty("result", "FAILURE");
            o.addProperty("nextAction", k + 1 < chain.size() ? chain.get(k + 1) : null);
        }
        if (k > 0) o.addProperty("previousAction", chain.get(k - 1));
        JsonArray entry = new JsonArray();
        for (Map.Entry<String, JsonElement> e : entries.entrySet()) {
            JsonObject x = new JsonObject();
            x.addProperty("key", e.getKey());
            x.add("value", e.getValue());
            entry.add(x);
        }
        o.add("document", wrap("entry", entry));
        JsonObject g = new JsonObject();
        g.addProperty("id", 1);
        g.addProperty("order", 1);
        g.addProperty("caption", str(svc, "name"));
        JsonArray groups = new JsonArray();
        groups.add(g);
        o.add("groups", groups);
        o.add("fields", fields);
        o.add("messages", messages);
        return o;
    }

    /** Why a provider field's value is not acceptable, or null. */
    static String check(Request r, JsonObject field, String value) {
        String caption = str(field, "caption"), name = str(field, "name");
        if (value == null || value.isBlank()) return "MANDATORY".equals(str(field, "displayType")) ? "Заполните поле «" + caption + "»" : null;
        if (field.has("regexp") && !value.matches(str(field, "regexp"))) {
            return field.has("errorMessage") ? str(field, "errorMessage") : "Неверное значение поля «" + caption + "»";
        }
        if ("ACC_ID".equals(name)) {
            JsonObject p = r.client.product(value);
            if (p == null || !PAYER_RUR.test(type(r.client, p), p)) return "Выберите счёт списания";
        }
        if ("AMOUNT".equals(name) && !value.matches("\\d+([.,]\\d{1,2})?|\\d+\\.\\d+")) return "Неверная сумма";
        return null;
    }
}
