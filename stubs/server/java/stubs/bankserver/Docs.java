package stubs.bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.bankserver.BankServer.ApiError;
import stubs.bankserver.BankServer.Request;
import stubs.bankserver.State.Document;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Documents and what they share: creation, confirmation by code (document/confirmation/*), the
 * recent-documents lists, templates, the password change (a confirmed document too) and the money
 * moves a confirmed document makes. A document takes effect only once confirmed.
 */
final class Docs {
    static final DateTimeFormatter DOC_DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    static final DateTimeFormatter DOC_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
    static final String CHANGE_PASSWORD = "change_password";
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(BankServer s) {
        State st = s.state();
        s.route("GET rest/personal/document/confirmation/request", r -> ask(st, r.client, pending(st, r, r.q("doc_id"))));
        s.route("PUT rest/personal/document/confirmation/check", r -> check(st, r, pending(st, r, r.q("doc_id"))));

        s.route("GET rest/personal/last_documents", r -> lastDocuments(st, r, new JsonObject()));
        s.route("POST rest/personal/last_documents/doc_types", r -> lastDocuments(st, r, r.json()));
        s.route("GET rest/personal/document/byid", r -> {
            String id = r.q("doc_ids").split("[,;]")[0].trim();
            return details(st, own(st, r, id));
        });

        s.route("GET rest/personal/template/list", r -> {
            JsonArray a = new JsonArray();
            List<State.Template> mine = st.templates.stream().filter(t -> t.client.equals(r.client.sysuser)).collect(Collectors.toList());
            int n = r.opt("number_of_entries") == null ? mine.size() : Integer.parseInt(r.opt("number_of_entries"));
            for (int i = 0; i < mine.size() && i < n; i++) {
                State.Template t = mine.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("id", t.id);
                o.addProperty("name", t.name);
                o.addProperty("description", t.description);
                o.addProperty("docModule", t.docModule);
                o.addProperty("docType", t.docType);
                o.addProperty("orderId", i + 1);
                if (t.amount != null) o.addProperty("balance", t.amount);
                o.addProperty("currency", t.currency);
                a.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("template", a);
            return out;
        });
        // A template's body; a document's own (a copy of it) when no template has the id.
        s.route("GET rest/personal/template/get_by_id", r -> st.templates.stream().anyMatch(t -> t.id.equals(r.q("template_id")))
                ? template(st, r, r.q("template_id")).body.deepCopy() : own(st, r, r.q("template_id")).body.deepCopy());
        s.route("POST rest/personal/template/create_by_id", r -> {
            JsonObject b = r.json();
            Document d = own(st, r, r.q("document_id"));
            if (d.internal) throw ApiError.bad("Из этого документа нельзя создать шаблон");
            return idOf(saveTemplate(st, d, text(b, "name"), text(b, "description")).id);
        });
        s.route("POST rest/personal/template/modify", r -> {
            JsonObject b = r.json();
            State.Template t = template(st, r, text(b, "id"));
            if (text(b, "name") == null) throw ApiError.bad("Не указано название шаблона");
            t.name = text(b, "name");
            t.description = text(b, "description");
            return null;
        });
        s.route("POST rest/personal/template/delete", r -> {
            st.templates.remove(template(st, r, r.q("template_id")));
            return null;
        });

        // Password: the rules and a fresh salt, then the new hash (stored as sent) once confirmed.
        BankServer.Handler change = r -> {
            JsonObject b = r.json();
            if (!b.has("newHashedPassword")) return passwordModel(r.client);
            for (String k : List.of("newHashedPassword", "newSalt", "newHashAlg")) {
                if (text(b, k) == null) throw ApiError.bad("Не указан параметр " + k);
            }
            if (!text(b, "newHashAlg").toLowerCase().matches("md5|sha-?1|sha-?256")) {
                throw ApiError.bad("Неизвестный алгоритм " + text(b, "newHashAlg"));
            }
            State.Client c = r.client;
            Document d = create(st, r, CHANGE_PASSWORD, "Смена пароля", b);
            d.internal = true;
            d.effect = () -> {
                JsonObject old = new JsonObject();
                old.addProperty("hashedPassword", c.passwordHash);
                old.addProperty("salt", c.salt);
                old.addProperty("hashAlg", c.hashAlg);
                c.passwordHistory.add(old);
                c.passwordHash = text(b, "newHashedPassword");
                c.salt = text(b, "newSalt");
                c.hashAlg = text(b, "newHashAlg");
                c.passwordExpired = false;
            };
            JsonObject out = new JsonObject();
            out.addProperty("docId", Long.parseLong(d.id));
            out.add("confirmData", ask(st, c, d));
            return out;
        };
        s.route("POST rest/personal/userlogindata/passwd/change/request", change);
        s.route("POST rest/personal/userlogindata/passwd/change/request/v2", change);
        s.route("POST rest/personal/userlogindata/passwd/change/confirm", r -> {
            Document d = pending(st, r, r.q("docId"));
            if (!CHANGE_PASSWORD.equals(d.docType)) throw ApiError.bad("Документ " + d.id + " не является сменой пароля");
            JsonObject result = check(st, r, d);
            JsonObject out = new JsonObject();
            out.addProperty("changeResult", result.get("success").getAsBoolean());
            out.add("confirmResult", result);
            return out;
        });
        s.route("GET rest/personal/userlogindata/passwd/simplepasslist", r -> {
            JsonObject out = new JsonObject();
            out.add("simplePasswdList", st.catalog.get("simplePasswords"));
            return out;
        });
        s.route("POST rest/personal/user/block", r -> {
            r.client.blocked = true;
            r.client.blockReason = text(r.json(), "blockReason");
            return null;
        });
    }

    /**
     * A new document of the caller's, added to the state with status "new". The body is kept as
     * sent (less ignoreWarnings); a body naming a template ({"template":{"name":…}}) also saves one.
     */
    static Document create(State st, Request r, String docType, String name, JsonObject body) {
        Document d = new Document();
        d.id = st.nextId();
        d.client = r.client.sysuser;
        d.docType = docType;
        d.name = name;
        d.body = body.deepCopy();
        d.body.remove("ignoreWarnings");
        String number = text(body, "docNumber");
        d.docNumber = number != null && number.matches("\\d{1,9}") ? number : st.nextDocNumber();
        d.description = text(body, "description");
        st.documents.add(d);
        return d;
    }

    /** Saves the template the body asks for, if any, and answers {"id","docModule","docType"} for the document. */
    static JsonObject created(State st, Document d) {
        JsonElement t = d.body.remove("template");
        if (t != null && t.isJsonObject() && text(t.getAsJsonObject(), "name") != null) {
            saveTemplate(st, d, text(t.getAsJsonObject(), "name"), text(t.getAsJsonObject(), "description"));
        }
        JsonObject o = idOf(d.id);
        o.addProperty("docModule", d.docModule);
        o.addProperty("docType", d.docType);
        return o;
    }

    static JsonObject idOf(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Long.parseLong(id));
        return o;
    }

    static State.Template saveTemplate(State st, Document d, String name, String description) {
        if (name == null || name.isBlank()) throw ApiError.bad("Не указано название шаблона");
        State.Template t = new State.Template();
        t.id = st.nextId();
        t.client = d.client;
        t.name = name;
        t.description = description;
        t.docModule = d.docModule;
        t.docType = d.docType;
        t.amount = d.amount;
        t.currency = d.currency;
        t.body = d.body.deepCopy();
        for (String k : List.of("template", "id", "ignoreWarnings", "docDate")) t.body.remove(k);
        st.templates.add(t);
        return t;
    }

    static State.Template template(State st, Request r, String id) {
        return st.templates.stream().filter(t -> t.id.equals(id) && t.client.equals(r.client.sysuser)).findFirst()
                .orElseThrow(() -> ApiError.bad("Шаблон " + id + " не найден"));
    }

    static Document own(State st, Request r, String id) {
        Document d = st.document(id);
        if (d == null || !d.client.equals(r.client.sysuser)) throw ApiError.bad("Документ " + id + " не найден");
        return d;
    }

    /** The caller's document still waiting for confirmation. */
    static Document pending(State st, Request r, String id) {
        Document d = own(st, r, id);
        if (!"new".equals(d.status)) throw ApiError.bad("Документ " + id + " уже обработан (статус " + d.status + ")");
        return d;
    }

    /**
     * ConfirmationInfo for a document: a fresh code "sent" the client's way (kept in d.code and
     * lastSmsCode). With confirmationType NONE the document takes effect at once.
     */
    static JsonObject ask(State st, State.Client c, Document d) {
        d.confirmationType = c.confirmationType == null ? "NOTIFY" : c.confirmationType;
        JsonObject o = new JsonObject();
        o.addProperty("type", d.confirmationType);
        if ("NONE".equals(d.confirmationType)) {
            execute(d);
            return o;
        }
        d.code = st.lastSmsCode = String.format("%06d", RANDOM.nextInt(1_000_000));
        switch (d.confirmationType) {
            case "NOTIFY":
                o.addProperty("text", "Код подтверждения отправлен по SMS на номер " + State.str(c.info, "phone"));
                break;
            case "KSK":
                o.addProperty("text", "Введите код подтверждения из приложения-генератора");
                break;
            case "OTP_TOKEN":
                o.addProperty("text", "Введите одноразовый пароль");
                o.addProperty("chooseTokenText", "Выберите токен");
                o.add("tokens", tokens(c));
                break;
            case "USER_PASSWORD":
            case "USER_QUESTION":
            case "THREE_D_SECURE":
                o.addProperty("text", "Подтвердите операцию");
                break;
            default:
                throw ApiError.bad("Неизвестный способ подтверждения " + d.confirmationType);
        }
        o.addProperty("attempts", State.MAX_ATTEMPTS);
        o.addProperty("leftAttempts", d.leftAttempts);
        o.addProperty("sysuser", c.sysuser);
        return o;
    }

    static JsonArray tokens(State.Client c) {
        if (c.tokens != null && c.tokens.size() > 0) return c.tokens;
        JsonArray a = new JsonArray();
        JsonObject t = new JsonObject();
        t.addProperty("id", 1);
        t.addProperty("serial", "OTP-" + c.sysuser);
        a.add(t);
        return a;
    }

    /**
     * ConfirmationResult for a code: the right code (and type, and token for OTP) executes the
     * document; a wrong one costs an attempt, and the last attempt declines the document and blocks
     * the user (blockingInfo.target USER; logging in then fails with 1005).
     */
    static JsonObject check(State st, Request r, Document d) {
        if (d.code == null) throw ApiError.bad("Подтверждение документа " + d.id + " не запрашивалось");
        String type = r.opt("type"), token = r.opt("token_id");
        boolean tokenOk = !"OTP_TOKEN".equals(d.confirmationType) || token == null
                || java.util.stream.StreamSupport.stream(tokens(r.client).spliterator(), false)
                .anyMatch(t -> State.str(t.getAsJsonObject(), "id").equals(token));
        boolean ok = d.confirmationType.equals(type) && d.code.equals(r.opt("result")) && tokenOk;
        JsonObject o = new JsonObject();
        if (ok) {
            execute(d);
            o.addProperty("success", true);
            o.addProperty("leftAttempts", d.leftAttempts);
            o.addProperty("message", "Документ исполнен");
        } else {
            d.leftAttempts--;
            o.addProperty("success", false);
            o.addProperty("leftAttempts", Math.max(d.leftAttempts, 0));
            if (d.leftAttempts > 0) {
                o.addProperty("message", !tokenOk ? "Неверный токен" : "Неверный код подтверждения");
            } else {
                d.status = "decline";
                d.declineInfo = "Исчерпаны попытки ввода кода подтверждения";
                d.code = null;
                r.client.blocked = true;
                o.addProperty("message", "Исчерпаны попытки ввода кода, пользователь заблокирован");
                JsonObject b = new JsonObject();
                b.addProperty("target", "USER");
                o.add("blockingInfo", b);
            }
        }
        o.addProperty("sysuser", r.client.sysuser);
        return o;
    }

    /** Runs the document's effect; a failure (say, the money is gone by now) declines it. */
    static void execute(Document d) {
        try {
            if (d.effect != null) d.effect.run();
        } catch (ApiError e) {
            d.status = "decline";
            d.declineInfo = e.getMessage();
            throw e;
        }
        d.status = "end";
        d.executed = LocalDateTime.now();
        d.code = null;
    }

    static JsonObject passwordModel(State.Client c) {
        JsonObject o = new JsonObject();
        o.addProperty("hashPasswordAlg", "sha256");
        o.addProperty("saltPassword", Long.toHexString(RANDOM.nextLong() | Long.MIN_VALUE));
        o.addProperty("passwordMinLength", 8);
        o.addProperty("passwordAllowedSymbols", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+-=");
        JsonArray history = new JsonArray();
        c.passwordHistory.forEach(history::add);
        JsonObject current = new JsonObject();
        current.addProperty("hashedPassword", c.passwordHash);
        current.addProperty("salt", c.salt);
        current.addProperty("hashAlg", c.hashAlg);
        history.add(current);
        o.add("passwdHistoryData", history);
        o.addProperty("needSimplePassCheck", true);
        o.addProperty("usePasswordDigits", true);
        o.addProperty("usePasswordDifferentRegister", true);
        o.addProperty("usePasswordSpecChar", false);
        o.addProperty("usePasswordDifferentLanguage", false);
        return o;
    }

    /**
     * {"lastDocument":[…]}: the caller's documents, newest first, with a status in list_of_statuses
     * (all when absent), passing the body's filter (accId, amountFrom/To, dateFrom/To as yyyyMMdd,
     * docTypes), after the one named point_of_reference, at most number_of_entries.
     */
    static JsonObject lastDocuments(State st, Request r, JsonObject f) {
        Set<String> statuses = r.opt("list_of_statuses") == null ? null : Set.of(r.opt("list_of_statuses").split(";"));
        int n = r.opt("number_of_entries") == null ? 20 : Integer.parseInt(r.opt("number_of_entries"));
        Predicate<Document> filter = d -> d.client.equals(r.client.sysuser) && !d.internal
                && (statuses == null || statuses.contains(d.status))
                && (text(f, "accId") == null || text(f, "accId").equals(d.accId))
                && (!f.has("amountFrom") || d.amount.compareTo(f.get("amountFrom").getAsBigDecimal()) >= 0)
                && (!f.has("amountTo") || d.amount.compareTo(f.get("amountTo").getAsBigDecimal()) <= 0)
                && (text(f, "dateFrom") == null || !d.created.toLocalDate().isBefore(Endpoints.date(text(f, "dateFrom"))))
                && (text(f, "dateTo") == null || !d.created.toLocalDate().isAfter(Endpoints.date(text(f, "dateTo"))))
                && (!f.has("docTypes") || java.util.stream.StreamSupport.stream(f.getAsJsonArray("docTypes").spliterator(), false)
                .map(JsonElement::getAsJsonObject).anyMatch(t -> d.docType.equals(text(t, "docType"))
                        && (text(t, "docModule") == null || d.docModule.equals(text(t, "docModule")))));
        List<Document> list = st.documents.stream().filter(filter)
                .sorted(Comparator.comparing((Document d) -> d.created).thenComparing(d -> Long.parseLong(d.id)).reversed())
                .collect(Collectors.toList());
        String ref = r.opt("point_of_reference");
        if (ref != null && !ref.isEmpty()) {
            int at = -1;
            for (int i = 0; i < list.size(); i++) if (list.get(i).id.equals(ref)) at = i;
            list = list.subList(at + 1, list.size());
        }
        JsonArray a = new JsonArray();
        list.stream().limit(n).forEach(d -> a.add(brief(st, d)));
        JsonObject out = new JsonObject();
        out.add("lastDocument", a);
        return out;
    }

    /** The document as LastDocument reads it. */
    static JsonObject brief(State st, Document d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("docModule", d.docModule);
        o.addProperty("docType", d.docType);
        o.addProperty("status", statusCaption(d.status));
        o.addProperty("systemStatus", d.status);
        o.addProperty("name", d.name);
        o.addProperty("description", d.description);
        o.addProperty("amount", d.amount);
        if (d.body.has("payAmount")) o.add("payAmount", d.body.get("payAmount"));
        o.addProperty("currency", d.currency);
        o.addProperty("docNumber", d.docNumber);
        JsonObject acc = d.accId == null ? null : st.product(d.accId);
        if (acc != null) o.addProperty("accNumber", State.str(acc, "number"));
        o.addProperty("fullName", d.corrName);
        o.addProperty("declineInfo", d.declineInfo);
        if (d.body.has("corrDirection")) o.addProperty("corrDirection", d.body.get("corrDirection").getAsInt());
        o.addProperty("docDate", d.created.format(DOC_DATE));
        o.addProperty("date", d.created.format(DOC_TIME));
        return o;
    }

    /** The document in full, as LastDocumentModel reads it: the body sent plus what the server knows. */
    static JsonObject details(State st, Document d) {
        JsonObject o = d.body.deepCopy();
        for (String k : List.of("template", "ignoreWarnings", "docDate", "amount", "payAmount")) o.remove(k);
        State.Client c = st.clientBySysuser(d.client);
        JsonObject acc = d.accId == null ? null : st.product(d.accId);
        o.addProperty("id", d.id);
        o.addProperty("docModule", d.docModule);
        o.addProperty("docType", d.docType);
        o.addProperty("docNumber", d.docNumber);
        o.addProperty("statusCaption", statusCaption(d.status));
        o.addProperty("fullname", State.str(c.info, "name"));
        if (acc != null) {
            o.addProperty("accId", d.accId);
            o.addProperty("accNumber", State.str(acc, "number"));
            o.addProperty("accCurrIso", State.str(acc, "currency"));
        }
        o.addProperty("amount", d.amount);
        o.addProperty("comissionAmount", d.commission);
        o.addProperty("amountAll", d.amount.add(d.commission));
        if (d.body.has("payAmount")) o.addProperty("payAmount", new BigDecimal(d.body.get("payAmount").getAsString()));
        o.addProperty("currCodeIso", d.currency);
        if (!o.has("corrFullname") && d.corrName != null) o.addProperty("corrFullname", d.corrName);
        if (!o.has("corrAccNumber") && d.corrAccount != null) o.addProperty("corrAccNumber", d.corrAccount);
        if (d.body.has("SERVICE_NAME")) o.add("serviceName", d.body.get("SERVICE_NAME"));
        o.addProperty("name", d.name);
        o.addProperty("description", d.description);
        o.addProperty("declineInfo", d.declineInfo);
        o.addProperty("docDate", d.created.toLocalDate().toString());
        return o;
    }

    static String statusCaption(String status) {
        switch (status) {
            case "new": return "Ожидает подтверждения";
            case "end": return "Исполнен";
            case "decline": return "Отказан";
            default: return status;
        }
    }

    // --- money ---

    /** A positive amount from the body (number or text), or a 400. */
    static BigDecimal amount(JsonObject b, String... keys) {
        for (String k : keys) {
            String v = text(b, k);
            if (v != null && !v.isBlank()) return amount(v);
        }
        throw ApiError.bad("Не указана сумма");
    }

    static BigDecimal amount(String v) {
        try {
            BigDecimal a = new BigDecimal(v.trim().replace(',', '.')).setScale(2, RoundingMode.HALF_UP);
            if (a.signum() > 0) return a;
        } catch (NumberFormatException e) {
            // falls through to the error
        }
        throw ApiError.bad("Неверная сумма " + v);
    }

    /** The caller's active account or card that money can leave. */
    static JsonObject source(Request r, String id) {
        JsonObject p = Endpoints.own(r, id);
        if (!payable(r.client, p)) throw ApiError.bad("Со счёта " + State.str(p, "number") + " списание невозможно");
        return p;
    }

    /** The same, in rubles only. */
    static JsonObject rubSource(Request r, String id) {
        JsonObject p = source(r, id);
        if (!"RUR".equals(State.str(p, "currency"))) throw ApiError.bad("Платёж возможен только с рублёвого счёта");
        return p;
    }

    static boolean payable(State.Client c, JsonObject p) {
        return "active".equals(State.str(p, "status"))
                && (c.products.getOrDefault("accounts", List.of()).contains(p) || c.products.getOrDefault("cards", List.of()).contains(p));
    }

    static void funds(JsonObject p, BigDecimal amount) {
        if (State.balance(p).compareTo(amount) < 0) {
            throw ApiError.bad("Недостаточно средств на счёте " + State.str(p, "number") + " для списания " + amount);
        }
    }

    /**
     * Moves money: debits from (with the commission as a movement of its own) and credits to, or,
     * when to is null, sends it out of the bank to corrName / corrAccount.
     */
    static void move(State st, String fromId, BigDecimal debit, BigDecimal commission, String toId, BigDecimal credit,
                     String details, String corrName, String corrAccount, String category) {
        JsonObject from = st.product(fromId), to = toId == null ? null : st.product(toId);
        if (!"active".equals(State.str(from, "status"))) throw ApiError.bad("Счёт " + State.str(from, "number") + " заблокирован");
        funds(from, debit.add(commission));
        State.Client payer = st.owner(fromId), payee = toId == null ? null : st.owner(toId);
        st.post(fromId, debit.negate(), details, payee != null ? State.str(payee.info, "name") : corrName,
                to != null ? State.str(to, "number") : corrAccount).category = category;
        if (commission.signum() > 0) {
            st.post(fromId, commission.negate(), "Комиссия: " + details, State.str(st.bank, "name"), null).category = "COMMISSION";
        }
        if (to != null) {
            st.post(toId, credit, details, State.str(payer.info, "name"), State.str(from, "number")).category = payer == payee ? category : null;
        }
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }
}
