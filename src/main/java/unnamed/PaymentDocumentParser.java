/*
 * Turns the body of a payment step response into a PaymentDocument, using a Gson set up with
 * custom adapters for DocumentFieldType and DocumentListValue arrays. parse reads the top-level
 * object and sends each collection key through list. list accepts either an array or a single
 * object, so the server may send either shape.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvilix.gosbankmobile.api.json.gson.DocumentFieldTypeAdapter;
import com.zalvilix.gosbankmobile.model.processpayment.Control;
import com.zalvilix.gosbankmobile.model.processpayment.Document;
import com.zalvilix.gosbankmobile.model.processpayment.DocumentEntry;
import com.zalvilix.gosbankmobile.model.processpayment.DocumentField;
import com.zalvilix.gosbankmobile.model.processpayment.DocumentFieldType;
import com.zalvilix.gosbankmobile.model.processpayment.DocumentListValue;
import com.zalvilix.gosbankmobile.model.processpayment.Group;
import com.zalvilix.gosbankmobile.model.processpayment.Message;
import com.zalvilix.gosbankmobile.model.processpayment.PaymentDocument;
import com.zalvilix.gosbankmobile.model.processpayment.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a step of a service payment: the document's entries and the form's groups, fields,
 * controls and messages, each given as an array or as a single object.
 */
public class PaymentDocumentParser implements ResponseParser<PaymentDocument> {
    /**
     * Built once per parser, so the registered adapters apply to every fromJson call, both from
     * list and for the result.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(DocumentFieldType.class, new DocumentFieldTypeAdapter())
            .registerTypeAdapter(DocumentListValue[].class, new DocumentField.DocumentListValueDeserializer())
            .create();

    @Override
    public PaymentDocument parse(String text) {
        // Throws when the body is not a JSON object.
        JsonObject json = new JsonParser().parse(text).getAsJsonObject();
        // The Document is always created, so callers get a non-null document. Its entries are set
        // only when a "document" object is present.
        Document document = new Document();
        if (json.has("document") && json.get("document").isJsonObject()) {
            document.setEntry(list(json.getAsJsonObject("document"), "entry", DocumentEntry.class));
        }
        // An action becomes null when it is missing or JSON null. A present "result" is mapped by
        // Gson, which yields null for a JSON null.
        return new PaymentDocument(
                json.has("nextAction") && !json.get("nextAction").isJsonNull() ? json.get("nextAction").getAsString() : null,
                json.has("previousAction") && !json.get("previousAction").isJsonNull() ? json.get("previousAction").getAsString() : null,
                json.has("result") ? gson.fromJson(json.get("result"), Result.class) : null,
                document,
                list(json, "groups", Group.class),
                list(json, "fields", DocumentField.class),
                (List) list(json, "controls", Control.class),
                list(json, "messages", Message.class));
    }

    /**
     * An array gives one item per element and a single object gives a one-item list. A missing
     * key, a null or a primitive gives an empty list, never null.
     */
    private <T> List<T> list(JsonObject json, String key, Class<T> type) {
        List<T> items = new ArrayList<>();
        JsonElement element = json.get(key);
        if (element != null && element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                items.add(gson.fromJson(item, type));
            }
        } else if (element != null && element.isJsonObject()) {
            items.add(gson.fromJson(element, type));
        }
        return items;
    }
}
