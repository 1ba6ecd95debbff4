/*
 * Builds endpoint paths and query strings for the bank's REST services. It hands each one, with an
 * HTTP method, an AuthMode and a parser, to request or requestWithBody inherited from BankApi.
 * Personal endpoints under rest/personal go SECURED, and reference lists under public/json go
 * PUBLIC and are parsed into ArrayLists. Request bodies are models serialized with the inherited
 * gson field, while several parsers read responses with a fresh Gson. Three budgetary calls share
 * one path and differ by the mode parameter: none sends, commission prices, products lists
 * sources.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalvilix.gosbankmobile.api.json.gson.DocumentSettingArrayDeserializer;
import com.zalvilix.gosbankmobile.asynctask.BudgetaryAmountTask;
import com.zalvilix.gosbankmobile.model.Account;
import com.zalvilix.gosbankmobile.model.BankCodes;
import com.zalvilix.gosbankmobile.model.Bill;
import com.zalvilix.gosbankmobile.model.BudgetaryDocumentResponse;
import com.zalvilix.gosbankmobile.model.Card;
import com.zalvilix.gosbankmobile.model.ContrPayment;
import com.zalvilix.gosbankmobile.model.Credit;
import com.zalvilix.gosbankmobile.model.Deposit;
import com.zalvilix.gosbankmobile.model.DocumentSetting;
import com.zalvilix.gosbankmobile.model.LastDocument;
import com.zalvilix.gosbankmobile.model.LastDocumentFilterModel;
import com.zalvilix.gosbankmobile.model.Products;
import com.zalvilix.gosbankmobile.model.StateTreasury;
import com.zalvilix.gosbankmobile.model.TaxesAndFees;
import com.zalvilix.gosbankmobile.model.budgetary.BudgetaryBaseDocumentModel;
import com.zalvilix.gosbankmobile.model.transferrur.CorrAccount;
import com.zalvilix.gosbankmobile.model.transferrur.TransferProducts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BankApiClient extends BankApi {

    /**
     * Passes all three arguments unchanged to BankApi; this class keeps no state of its own.
     */
    public BankApiClient(String api, ApiExecutor secured, ApiExecutor publicApi) {
        super(api, secured, publicApi);
    }

    public BudgetaryDocumentResponse sendBudgetaryDocument(BudgetaryBaseDocumentModel document) {
        // Going through a JSON tree and getAsJsonObject yields the same text as toJson, but throws
        // IllegalStateException if the model does not serialize to a JSON object, for example a
        // null document.
        String data = gson.toJson(gson.toJsonTree(document).getAsJsonObject());

        Uri uri = new Uri.Builder().path("rest/personal/lnr_fl/document/budgetary").build();
        return requestWithBody(uri, data, HttpMethod.POST, AuthMode.SECURED, new GsonParser<>(gson, BudgetaryDocumentResponse.class));
    }
    public BudgetaryBaseDocumentModel getBudgetaryTemplateById(String id) {
        Uri uri = new Uri.Builder()
                .path("rest/personal/template/get_by_id")
                .appendQueryParameter("template_id", id)
                .build();

        // Uses a plain Gson rather than the inherited gson field, so adapters registered on that
        // field do not apply when the template is read.
        return request(uri, HttpMethod.GET, AuthMode.SECURED, new GsonParser<>(new Gson(), BudgetaryBaseDocumentModel.class));
    }

    public CorrAccount getCorrAccount(String account, String corrType) {
        Uri uri = new Uri.Builder()
                .path("rest/personal/other_corr/acc")
                .appendQueryParameter("account_number", account)
                .appendQueryParameter("corr_type", corrType)
                .build();
        return request(uri, HttpMethod.GET, AuthMode.SECURED, new GsonParser<>(new Gson(), CorrAccount.class));
    }

    public List<ContrPayment> getContrPayments() {
        Uri uri = new Uri.Builder()
                                  .path("public/json")
                                  .appendQueryParameter("service", "contr_payment")
                                  .build();

        // The body must be a top-level JSON array; copying it into an ArrayList gives a mutable
        // result, unlike the fixed-size list that Arrays.asList returns.
        return request(uri, HttpMethod.GET, AuthMode.PUBLIC, json -> new ArrayList<ContrPayment>(Arrays.asList(new Gson().fromJson(json, ContrPayment[].class))));
    }

    public List<LastDocument> getLastDocuments(LastDocumentFilterModel filter) {

        Uri.Builder builder = new Uri.Builder();
        builder.path("rest/personal/last_documents/doc_types");
        // The entry count is fixed at 1000 for every call, and the filter travels in the POST body
        // instead of the query string.
        builder.appendQueryParameter("number_of_entries", "1000");

        String data = gson.toJson(gson.toJsonTree(filter).getAsJsonObject());

        return requestWithBody(builder.build(), data, HttpMethod.POST, AuthMode.SECURED, (String json) -> {
            ArrayList<LastDocument> result = new ArrayList<>();
            // An empty body or the literal text null yields an empty list rather than an error.
            if (!TextUtils.isEmpty(json)) {
                if (json.equals("null")) return result;
                JsonParser parser = new JsonParser();
                Gson gson = new GsonBuilder().create();
                // The reply must be a top-level JSON object, and the documents sit under its
                // lastDocument member.
                JsonElement documents = parser.parse(json).getAsJsonObject().get("lastDocument");
                // the server sends either a list of documents or a single one
                if (documents.isJsonArray()) {
                    result.addAll(Arrays.asList(gson.fromJson(documents, LastDocument[].class)));
                } else {
                    LastDocument entry = gson.fromJson(documents, LastDocument.class);
                    result.add(entry);
                }

            }

            return result;
        });
    }

    /**
     * Posts the same document to the same path as sendBudgetaryDocument but adds mode=commission,
     * and parses the reply as an AmountResult instead of a document response.
     */
    public BudgetaryAmountTask.AmountResult requestBudgetaryCommission(BudgetaryBaseDocumentModel document) {
        String data = gson.toJson(gson.toJsonTree(document).getAsJsonObject());
        Uri uri = new Uri.Builder().path("rest/personal/lnr_fl/document/budgetary")

                .appendQueryParameter("mode", "commission")
                .build();

        return requestWithBody(uri, data, HttpMethod.POST, AuthMode.SECURED, new GsonParser<>(gson, BudgetaryAmountTask.AmountResult.class));
    }

    public List<TaxesAndFees> getTaxesAndFees() {
        Uri uri = new Uri.Builder()
                                   .path("public/json")
                                   .appendQueryParameter("service", "taxes_and_fees")
                                   .build();
        // Follows the same pattern as getContrPayments: the service parameter selects the
        // public/json list, which is parsed from a top-level array.
        return request(uri, HttpMethod.GET, AuthMode.PUBLIC, json -> new ArrayList<>(Arrays.asList(new Gson().fromJson(json, TaxesAndFees[].class))));
    }

    public List<StateTreasury> getStateTreasury() {
        Uri uri = new Uri.Builder()
                                   .path("public/json")
                                   .appendQueryParameter("service", "state_treasury")
                                   .build();
        return request(uri, HttpMethod.GET, AuthMode.PUBLIC, json -> new ArrayList<>(Arrays.asList(new Gson().fromJson(json, StateTreasury[].class))));
    }

    public List<BankCodes> getBankCodes() {
        Uri uri = new Uri.Builder()
                                  .path("public/json")
                                  .appendQueryParameter("service", "bank_codes")
                                  .build();
        return request(uri, HttpMethod.GET, AuthMode.PUBLIC, json -> new ArrayList<>(Arrays.asList(new Gson().fromJson(json, BankCodes[].class))));
    }

    public TransferProducts getBudgetaryProducts() {
        Uri uri = new Uri.Builder().path("rest/personal/lnr_fl/document/budgetary")
                                           .appendQueryParameter("mode", "products")
                                           .build();

        // The products mode posts an empty JSON object rather than a serialized model.
        String data = "{}";

        // This Gson registers custom deserializers for the settings array and for each product
        // array type, and they apply only inside this parser when TransferProducts is filled.
        return requestWithBody(uri, data, HttpMethod.POST, AuthMode.SECURED, new GsonParser<>(
                new GsonBuilder()
                        .registerTypeAdapter(DocumentSetting[].class, new DocumentSettingArrayDeserializer())
                        .registerTypeAdapter(Account[].class, new Products.AccountsDeserializer())
                        .registerTypeAdapter(Deposit[].class, new Products.DepositsDeserializer())
                        .registerTypeAdapter(Bill[].class, new Products.BillsDeserializer())
                        .registerTypeAdapter(Card[].class, new Products.CardsDeserializer())
                        .registerTypeAdapter(Credit[].class, new Products.CreditsDeserializer())
                        .create(), TransferProducts.class));

    }

}
