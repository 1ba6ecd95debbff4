package stubs.bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.bankserver.BankServer.ApiError;
import stubs.bankserver.BankServer.Raw;
import stubs.bankserver.BankServer.Request;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static stubs.bankserver.Docs.text;
import static stubs.bankserver.State.str;

/**
 * Public reference data (public/json?service=…), rates (the bank's and the central bank's daily
 * XML), news (RSS), generated images, PFM statistics from the client's operations, and push
 * devices and delivery reports.
 */
final class Info {
    static final DateTimeFormatter RSS_DATE = DateTimeFormatter.ofPattern("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);

    static void register(BankServer s) {
        State st = s.state();
        s.route("GET public/json", r -> dictionary(st, r));
        s.route("POST public/json", r -> {
            if (!"push_status".equals(r.q("service"))) throw ApiError.bad("Неизвестный сервис " + r.q("service"));
            JsonObject b = r.json();
            State.PushStatus p = new State.PushStatus();
            p.cloudId = text(b, "cloud_id");
            p.eventId = text(b, "event_id");
            p.status = text(b, "push_status");
            if (p.cloudId == null || p.eventId == null || !List.of("read", "delivered").contains(p.status)) {
                throw ApiError.bad("Нужны cloud_id, event_id и push_status read или delivered");
            }
            st.pushStatuses.add(p);
            return null;
        });

        s.route("GET rest/public/currency_rate", r -> {
            if (r.opt("baseCurrencyCode") != null || r.opt("counterCurrencyCode") != null) {
                return pairRate(st, r.q("baseCurrencyCode"), r.q("counterCurrencyCode"));
            }
            JsonArray a = new JsonArray();
            for (JsonObject c : st.currencies) {
                if ("RUR".equals(str(c, "isoCode"))) continue;
                a.add(rate(st, c, "get", "Покупка", c.get("buy").getAsBigDecimal()));
                a.add(rate(st, c, "put", "Продажа", c.get("sell").getAsBigDecimal()));
                a.add(rate(st, c, "cbrf", "Курс ЦБ РФ", c.get("cbrf").getAsBigDecimal()));
            }
            JsonObject o = new JsonObject();
            o.add("currencyRates", a);
            return o;
        });
        // The central bank's daily rates, in its own shape and encoding.
        s.route("GET public/cbr/XML_daily.asp", r -> {
            StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"windows-1251\"?>");
            x.append("<ValCurs Date=\"").append(LocalDate.now().format(Docs.DOC_DATE)).append("\" name=\"Foreign Currency Market\">");
            for (JsonObject c : st.currencies) {
                if ("RUR".equals(str(c, "isoCode"))) continue;
                x.append("<Valute ID=\"").append(str(c, "cbrId")).append("\"><NumCode>").append(str(c, "code"))
                        .append("</NumCode><CharCode>").append(str(c, "isoCode")).append("</CharCode><Nominal>").append(str(c, "scale"))
                        .append("</Nominal><Name>").append(xml(str(c, "name"))).append("</Name><Value>")
                        .append(c.get("cbrf").getAsBigDecimal().setScale(4, RoundingMode.HALF_UP).toPlainString().replace('.', ','))
                        .append("</Value></Valute>");
            }
            x.append("</ValCurs>");
            return new Raw(x.toString().getBytes(Charset.forName("windows-1251")), "application/xml; charset=windows-1251");
        });
        s.route("GET public/rss", r -> {
            StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>")
                    .append("<title>").append(xml(str(st.bank, "name"))).append(": новости</title><link>http://127.0.0.1/</link>")
                    .append("<description>Новости банка</description>\n");
            for (JsonElement e : st.catalog.getAsJsonArray("news")) {
                JsonObject n = e.getAsJsonObject();
                String date = LocalDate.now().minusDays(n.get("daysAgo").getAsLong()).atTime(10, 0).atZone(ZoneId.systemDefault()).format(RSS_DATE);
                x.append("<item><title>").append(xml(str(n, "title"))).append("</title><description>").append(xml(str(n, "description")))
                        .append("</description><link>").append(xml(str(n, "link"))).append("</link><pubDate>").append(date)
                        .append("</pubDate></item>\n");
            }
            x.append("</channel></rss>");
            return new Raw(x.toString().getBytes(StandardCharsets.UTF_8), "application/rss+xml; charset=utf-8");
        });
        s.route("GET public/image", r -> png(r.q("name")));
        s.route("GET rest/public/pfm/image", r -> png(r.q("requestPath")));
        s.route("GET rest/personal/pfm/image", r -> png(r.q("requestPath")));

        s.route("GET rest/personal/pfm/ping", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            o.addProperty("message", "Сервис статистики доступен");
            return o;
        });
        s.route("POST rest/personal/pfm/stat", r -> stat(st, r));

        s.route("PUT rest/personal/notify/xmpp/registration_device", r -> {
            State.Device d = new State.Device();
            d.deviceId = r.q("device_id");
            d.pushId = r.q("push_id");
            d.deviceName = r.opt("device_name");
            d.platform = r.opt("platform") == null ? "firebase" : r.opt("platform");
            d.login = r.client.login;
            st.devices.put(d.deviceId, d);
            return null;
        });
        s.route("PUT rest/personal/notify/xmpp/change_address", r -> {
            device(st, r).pushId = r.q("push_id");
            return null;
        });
        s.route("DELETE rest/personal/notify/xmpp/unsubscribe_device", r -> {
            st.devices.remove(device(st, r).deviceId);
            return null;
        });
        s.route("GET rest/personal/notify/xmpp/check_device", r -> {
            State.Device d = st.devices.get(r.q("device_id"));
            boolean mine = d != null && d.login.equals(r.client.login);
            JsonObject o = new JsonObject();
            o.addProperty("registered", mine && (r.opt("push_id") == null || r.opt("push_id").equals(d.pushId)));
            if (mine) {
                o.addProperty("device_name", d.deviceName);
                o.addProperty("platform", d.platform);
            }
            o.addProperty("description", !mine ? "Устройство не зарегистрировано" : r.opt("push_id") != null && !r.opt("push_id").equals(d.pushId)
                    ? "Адрес устройства изменился" : "Устройство зарегистрировано");
            return o;
        });
    }

    /**
     * A reference list, a bare array: each query parameter but service and max_record_count keeps
     * the elements whose field of that name holds the value (case aside); max_record_count caps it.
     */
    static JsonArray dictionary(State st, Request r) {
        String service = r.q("service");
        JsonArray list = "currency".equals(service) ? currencies(st) : st.dictionaries.get(service);
        if (list == null) throw ApiError.bad("Неизвестный сервис " + service);
        JsonArray out = new JsonArray();
        int max = r.opt("max_record_count") == null ? Integer.MAX_VALUE : Integer.parseInt(r.opt("max_record_count"));
        for (JsonElement e : list) {
            boolean keep = r.query.entrySet().stream().filter(q -> !List.of("service", "max_record_count").contains(q.getKey()))
                    .allMatch(q -> str(e.getAsJsonObject(), q.getKey()).toLowerCase().contains(q.getValue().toLowerCase()));
            if (keep && out.size() < max) out.add(e);
        }
        return out;
    }

    static JsonArray currencies(State st) {
        JsonArray a = new JsonArray();
        st.currencies.forEach(c -> a.add(Payments.strip(c, "buy", "sell", "cbrf", "cbrId")));
        return a;
    }

    static JsonObject rate(State st, JsonObject c, String type, String typeName, BigDecimal value) {
        JsonObject rub = st.currency("RUR"), o = new JsonObject();
        o.addProperty("currRate", value);
        o.addProperty("currScale", c.get("scale").getAsInt());
        o.addProperty("baseCode", str(rub, "code"));
        o.addProperty("baseIso", str(rub, "isoCode"));
        o.addProperty("baseName", str(rub, "name"));
        o.addProperty("currCode", str(c, "code"));
        o.addProperty("currIso", str(c, "isoCode"));
        o.addProperty("currName", str(c, "name"));
        JsonObject t = new JsonObject();
        t.addProperty("code", type);
        t.addProperty("name", typeName);
        o.add("rateType", t);
        return o;
    }

    /**
     * The rate of a deal from base to counter currency: the bank sells the counter currency for
     * rubles (put), buys the base one (get), or crosses them (cross: counter units per base unit).
     * Names are ISO codes, as the app prints "Курс: 92.6 rub за 1 usd".
     */
    static JsonObject pairRate(State st, String base, String counter) {
        JsonObject b = st.currency(base), c = st.currency(counter);
        if (b == null || c == null) throw ApiError.bad("Неизвестная валюта");
        boolean baseRub = "RUR".equals(str(b, "isoCode")), counterRub = "RUR".equals(str(c, "isoCode"));
        if (baseRub && counterRub || b == c) throw ApiError.bad("Валюты совпадают");
        JsonObject foreign = baseRub ? c : b, o;
        if (baseRub || counterRub) {
            o = rate(st, foreign, baseRub ? "put" : "get", baseRub ? "Продажа" : "Покупка", foreign.get(baseRub ? "sell" : "buy").getAsBigDecimal());
            o.addProperty("baseName", "RUB");
            o.addProperty("currName", str(foreign, "isoCode"));
        } else {
            o = rate(st, c, "cross", "Кросс-курс", Payments.dealRate(st, base, counter));
            o.addProperty("currScale", 1);
            o.addProperty("baseCode", str(b, "code"));
            o.addProperty("baseIso", str(b, "isoCode"));
            o.addProperty("baseName", str(b, "isoCode"));
            o.addProperty("currName", str(c, "isoCode"));
        }
        return o;
    }

    /** A 24x24 PNG in one colour picked from the name, so each image path looks the same every time. */
    static Raw png(String name) {
        BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        int rgb = (name.hashCode() & 0x7f7f7f) | 0x404040;
        for (int y = 0; y < 24; y++) for (int x = 0; x < 24; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Raw(out.toByteArray(), "image/png");
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static State.Device device(State st, Request r) {
        State.Device d = st.devices.get(r.q("device_id"));
        if (d == null || !d.login.equals(r.client.login)) throw ApiError.bad("Устройство " + r.q("device_id") + " не зарегистрировано");
        return d;
    }

    /**
     * {"statistic":[…]}: the operations of the given products (ids not the client's are passed over;
     * all the client's when none is left) between
     * beginDate and endDate, by category (the operation's, else INCOME / OTHER), each category's
     * items by counterpart, amounts in rubles at the central bank's rate (amount, the slice: debit
     * and credit together).
     */
    static JsonObject stat(State st, Request r) {
        JsonObject b = r.json();
        LocalDate from = text(b, "beginDate") == null ? LocalDate.now().minusMonths(1) : LocalDate.parse(text(b, "beginDate"));
        LocalDate to = text(b, "endDate") == null ? LocalDate.now() : LocalDate.parse(text(b, "endDate"));
        List<String> ids = !b.has("products") ? new java.util.ArrayList<>()
                : java.util.stream.StreamSupport.stream(b.getAsJsonArray("products").spliterator(), false).map(JsonElement::getAsString)
                .filter(id -> r.client.product(id) != null).collect(Collectors.toList());
        if (ids.isEmpty()) ids = r.client.products.values().stream().flatMap(List::stream).map(p -> str(p, "id")).collect(Collectors.toList());
        Map<String, Map<String, List<State.Operation>>> groups = new LinkedHashMap<>();
        for (State.Operation o : st.operations) {
            LocalDate day = o.date.toLocalDate();
            if (!ids.contains(o.product) || day.isBefore(from) || day.isAfter(to)) continue;
            String cat = o.category != null ? o.category : o.amount.signum() > 0 ? "INCOME" : "OTHER";
            groups.computeIfAbsent(cat, k -> new LinkedHashMap<>())
                    .computeIfAbsent(o.counterpartName == null ? "—" : o.counterpartName, k -> new java.util.ArrayList<>()).add(o);
        }
        JsonObject cats = st.catalog.getAsJsonObject("pfmCategories");
        JsonArray stats = new JsonArray();
        groups.forEach((cat, byCorr) -> {
            JsonObject info = cats.has(cat) ? cats.getAsJsonObject(cat) : new JsonObject();
            JsonObject category = new JsonObject();
            category.addProperty("id", cat);
            category.addProperty("caption", info.has("caption") ? str(info, "caption") : cat);
            category.addProperty("imageRef", "pfm/" + cat.toLowerCase());
            JsonArray items = new JsonArray();
            BigDecimal[] total = {BigDecimal.ZERO, BigDecimal.ZERO};
            byCorr.forEach((corr, ops) -> {
                JsonObject sub = new JsonObject();
                sub.addProperty("id", cat + "/" + corr);
                sub.addProperty("caption", corr);
                sub.addProperty("imageRef", "pfm/" + cat.toLowerCase() + "/" + Integer.toHexString(corr.hashCode()));
                JsonArray tx = new JsonArray();
                BigDecimal debit = BigDecimal.ZERO, credit = BigDecimal.ZERO;
                for (State.Operation o : ops) {
                    JsonObject p = st.product(o.product);
                    BigDecimal rub = o.amount.abs().multiply(st.rate(str(p, "currency"), "cbrf")).setScale(2, RoundingMode.HALF_UP);
                    if (o.amount.signum() < 0) debit = debit.add(rub);
                    else credit = credit.add(rub);
                    JsonObject t = new JsonObject();
                    t.addProperty("id", o.docNumber);
                    t.addProperty("tranDate", o.date.format(Endpoints.DATE_TIME));
                    t.addProperty("amount", o.amount.abs());
                    t.addProperty("amountCurr", o.amount.abs());
                    t.addProperty("amountRur", rub);
                    t.addProperty("tranAmount", o.amount.abs());
                    t.addProperty("tranCurr", str(p, "currency"));
                    t.addProperty("corrName", o.counterpartName);
                    t.addProperty("description", o.details);
                    t.addProperty("city", o.city);
                    t.addProperty("address", o.address);
                    t.addProperty("corrImageRef", str(sub, "imageRef"));
                    t.addProperty("productId", o.product);
                    t.addProperty("isTranDebit", o.amount.signum() < 0);
                    t.addProperty("tranStatus", 1);
                    tx.add(t);
                }
                JsonObject item = new JsonObject();
                item.add("subCategory", sub);
                item.add("transactions", tx);
                item.addProperty("amountDebit", debit);
                item.addProperty("amountCredit", credit);
                item.addProperty("amount", debit.add(credit));
                items.add(item);
                total[0] = total[0].add(debit);
                total[1] = total[1].add(credit);
            });
            JsonObject s = new JsonObject();
            s.add("category", category);
            s.add("items", items);
            s.addProperty("amountDebit", total[0]);
            s.addProperty("amountCredit", total[1]);
            s.addProperty("amount", total[0].add(total[1]));
            stats.add(s);
        });
        JsonObject out = new JsonObject();
        out.add("statistic", stats);
        return out;
    }
}
