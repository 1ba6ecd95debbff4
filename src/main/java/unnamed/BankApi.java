/*
 * Wraps a JSON-over-HTTP banking server: each public method builds a relative Uri (path plus query
 * parameters) and, where needed, a JSON body, then passes it with an HttpMethod, an AuthMode and a
 * ResponseParser to request or requestWithBody. Both funnel into execute, which prefixes baseUrl,
 * picks the secure or public executor by AuthMode, logs the call, and maps transport failures and
 * account-state flags to AppException codes. It then hands the ServerResponse to handleResponse,
 * which runs the parser only on an OK result and otherwise builds an AppException from the error
 * JSON. Every failure leaves through sneakyThrow unchanged, so callers get exceptions without
 * checked declarations. Most parsers use Gson, some with custom deserializers, and many accept
 * either an array or a single object under a wrapper key.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.api.gsonadapter.DateFormatter;
import com.zalvilix.gosbankmobile.api.json.gson.BankBranchTypeAdapter;
import com.zalvilix.gosbankmobile.api.json.gson.ConfirmationTokenListDeserializer;
import com.zalvilix.gosbankmobile.api.json.gson.CreditPaymentScheduleDeserializer;
import com.zalvilix.gosbankmobile.api.json.gson.DocumentSettingArrayDeserializer;
import com.zalvilix.gosbankmobile.api.json.gson.ProductsDeserializer;
import com.zalvilix.gosbankmobile.model.AccountOffer;
import com.zalvilix.gosbankmobile.model.BankBranch;
import com.zalvilix.gosbankmobile.model.BankBranchType;
import com.zalvilix.gosbankmobile.model.BeneficiaryDic;
import com.zalvilix.gosbankmobile.model.BeneficiaryDicElement;
import com.zalvilix.gosbankmobile.model.BlockingDocument;
import com.zalvilix.gosbankmobile.model.CardBlockingReason;
import com.zalvilix.gosbankmobile.model.CardOffer;
import com.zalvilix.gosbankmobile.model.CardReopeningReason;
import com.zalvilix.gosbankmobile.model.ChangePasswordConfirmationInfo;
import com.zalvilix.gosbankmobile.model.ChangePasswordConfirmationResult;
import com.zalvilix.gosbankmobile.model.ChangePasswordModel;
import com.zalvilix.gosbankmobile.model.ClientInfo;
import com.zalvilix.gosbankmobile.model.Commission;
import com.zalvilix.gosbankmobile.model.Conversion;
import com.zalvilix.gosbankmobile.model.CountryInfo;
import com.zalvilix.gosbankmobile.model.CreditOffer;
import com.zalvilix.gosbankmobile.model.Currency;
import com.zalvilix.gosbankmobile.model.CurrencyRate;
import com.zalvilix.gosbankmobile.model.DepositOffer;
import com.zalvilix.gosbankmobile.model.DocumentSetting;
import com.zalvilix.gosbankmobile.model.Error;
import com.zalvilix.gosbankmobile.model.IdDocument;
import com.zalvilix.gosbankmobile.model.InterBankInfo;
import com.zalvilix.gosbankmobile.model.LastDocument;
import com.zalvilix.gosbankmobile.model.LastDocumentModel;
import com.zalvilix.gosbankmobile.model.NDS;
import com.zalvilix.gosbankmobile.model.OpenDepositDocument;
import com.zalvilix.gosbankmobile.model.OpenDepositParameters;
import com.zalvilix.gosbankmobile.model.PasswordData;
import com.zalvilix.gosbankmobile.model.PaymentGroup;
import com.zalvilix.gosbankmobile.model.PaymentService;
import com.zalvilix.gosbankmobile.model.ProductStatement;
import com.zalvilix.gosbankmobile.model.ProductStatementTransaction;
import com.zalvilix.gosbankmobile.model.Products;
import com.zalvilix.gosbankmobile.model.ServerResponse;
import com.zalvilix.gosbankmobile.model.ServerResponseResult;
import com.zalvilix.gosbankmobile.model.ServicesResponse;
import com.zalvilix.gosbankmobile.model.SystemInfoResponse;
import com.zalvilix.gosbankmobile.model.SystemServices;
import com.zalvilix.gosbankmobile.model.TemplateDocument;
import com.zalvilix.gosbankmobile.model.TransferByPhoneDocumentModel;
import com.zalvilix.gosbankmobile.model.UsefulTip;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationResult;
import com.zalvilix.gosbankmobile.model.contacts.BankContact;
import com.zalvilix.gosbankmobile.model.creditpayment.CreditPaymentData;
import com.zalvilix.gosbankmobile.model.creditpayment.CreditPaymentSchedule;
import com.zalvilix.gosbankmobile.model.directory.Bank;
import com.zalvilix.gosbankmobile.model.directory.BankOffice;
import com.zalvilix.gosbankmobile.model.moneytransfer.MoneyTransferDocument;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferCommission;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferCountry;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferParameters;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferPoint;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferRegion;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferSystem;
import com.zalvilix.gosbankmobile.model.offer.BankOfferGroup;
import com.zalvilix.gosbankmobile.model.pfm.Item;
import com.zalvilix.gosbankmobile.model.pfm.Model;
import com.zalvilix.gosbankmobile.model.pfm.PingResult;
import com.zalvilix.gosbankmobile.model.pfm.Statistic;
import com.zalvilix.gosbankmobile.model.pfm.Transaction;
import com.zalvilix.gosbankmobile.model.pin.PinParameters;
import com.zalvilix.gosbankmobile.model.processpayment.PaymentDocument;
import com.zalvilix.gosbankmobile.model.pushnotify.DeviceForPush;
import com.zalvilix.gosbankmobile.model.selftransfer.CurrencyComparison;
import com.zalvilix.gosbankmobile.model.selftransfer.SelfTransferParameters;
import com.zalvilix.gosbankmobile.model.selftransfer.TransferSelfDocument;
import com.zalvilix.gosbankmobile.model.transfercur.CurrencyTransferCommission;
import com.zalvilix.gosbankmobile.model.transfercur.TransferCurrDocument;
import com.zalvilix.gosbankmobile.model.transferrur.CorrAccount;
import com.zalvilix.gosbankmobile.model.transferrur.CorrDirection;
import com.zalvilix.gosbankmobile.model.transferrur.DocumentModel;
import com.zalvilix.gosbankmobile.model.transferrur.PayIdentityDocType;
import com.zalvilix.gosbankmobile.model.transferrur.PayStat;
import com.zalvilix.gosbankmobile.model.transferrur.TransferDocument;
import com.zalvilix.gosbankmobile.model.transferrur.TransferProducts;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields are final and set once in the constructor. Per-call state lives only in the request
 * objects and parsers each method creates, so the only object shared across calls is the gson
 * field, plus the two executors.
 */
public class BankApi {
    /**
     * Executor for AuthMode.SECURED calls. It is typed as DigestHttpClient, so the constructor
     * must cast the secure executor it receives.
     */
    protected final DigestHttpClient secureClient;
    /**
     * Executor for AuthMode.PUBLIC calls; used only for the public/json directory services, the
     * public currency-rate and system-info calls, and push status updates.
     */
    protected final ApiExecutor publicClient;
    /**
     * Always ends in a slash, so execute can append the relative Uri string directly: a base of
     * "api" plus "rest/personal/ping" gives "api/rest/personal/ping".
     */
    protected final String baseUrl;

    /**
     * Plain Gson shared by parseErrors, confirmPin and the transfer-system, country, region and
     * point parsers. Methods that need custom type adapters build their own instance instead of
     * changing this one.
     */
    protected final Gson gson = new Gson();

    protected static final Logger logger = LoggerManager.getLogger();


    /**
     * The URL is trimmed before the slash check, so " api " and "api/" both end up as "api/". The
     * secure executor must be a DigestHttpClient, otherwise the cast throws ClassCastException
     * here at construction rather than on the first call.
     */
    public BankApi(String url, ApiExecutor secureExecutor, ApiExecutor publicExecutor) {
        url = url.trim();
        this.baseUrl = url.endsWith("/") ? url : (url + "/");
        secureClient = (DigestHttpClient) secureExecutor;
        publicClient = publicExecutor;
    }

    /**
     * Turns a ServerResponse into the parsed value or an exception: OK runs the parser, ERROR
     * builds an AppException from the body, and any other result throws the service-unavailable
     * message. Every throw inside is caught by the outer catch and rethrown unchanged through
     * sneakyThrow.
     */
    private <T> T handleResponse(final ResponseParser<T> valueParser, ServerResponse response) {
        try {
            // Created before the branches but used only on the ERROR path to read the error body.
            JsonParser jsonParser = new JsonParser();
            if (response.getResult() == ServerResponseResult.OK) {
                try {
                    // The whole body text goes to the caller's parser; its return value is the
                    // method's result.
                    return valueParser.parse(response.getText());
                } catch (Exception e) {
                    // Any parser failure, including a NullPointerException from a missing wrapper
                    // key, is replaced by the server-unavailable message with the original
                    // exception kept as the cause.
                    throw AppExceptions.withCause(MyApplication.getInstance().getString(R.string.error_server_unavailable), e);
                }
            } else if (response.getResult() == ServerResponseResult.ERROR) {
                // An empty or missing error body cannot be parsed, so a fixed message is thrown;
                // leftAttempts from the response header is still passed on as the sub-code when
                // present.
                if (response.getText() == null || response.getText().length() == 0) {
                    AppException appException = new AppException();
                    appException.setMessage("Некорректный ответ сервера при ошибке (не удалось прочитать поток ответа)");
                    if (response.getLeftAttempts() != null) {
                        appException.setSubCode(response.getLeftAttempts());
                    }
                    throw appException;
                }


                // errorMessage collects error texts and warningMessage collects warning texts;
                // which one ends up in the thrown exception is decided further down.
                StringBuilder errorMessage = new StringBuilder();
                StringBuilder warningMessage = new StringBuilder();
                JsonElement jsonResponse;
                JsonObject errorObject;
                // getAsJsonObject throws IllegalStateException for valid JSON that is not an
                // object, such as a bare array; only JsonSyntaxException is caught here, so that
                // case leaves through the outer catch as it is.
                try {
                    jsonResponse = jsonParser.parse(response.getText());
                    errorObject = jsonResponse.getAsJsonObject();
                } catch (JsonSyntaxException e) {
                    // Raised when the error body is not JSON at all, again carrying leftAttempts
                    // from the header as sub-code when present.
                    AppException appException = new AppException();
                    appException.setMessage("Некорректный ответ сервера при ошибке (текст ответа не является JSON");
                    if (response.getLeftAttempts() != null) {
                        appException.setSubCode(response.getLeftAttempts());
                    }
                    throw appException;
                }

                // Error is the model class imported from the model package, not java.lang.Error.
                // With "errors":[{"errorText":"A"},{"errorText":"B"}] the message becomes the
                // header line, then A, a blank line, B and a blank line.
                ArrayList<Error> errors = parseErrors(jsonResponse, "errors");
                if (errors != null) {
                    errorMessage.append("Ошибка:\n");
                    for (Error error : errors) {
                        errorMessage.append(error.getErrorText());
                        errorMessage.append("\n\n");
                    }
                } else if (errorObject != null && errorObject.has("errorText")) {
                    errorMessage.append(errorObject.get("errorText").getAsString());
                }

                // Возьмем еще и все варнинги из ошибки, раз они там имеются
                ArrayList<Error> warnings = parseErrors(jsonResponse, "warnings");
                // Each warning text is followed by a blank line, the same layout as the errors
                // above.
                if (warnings != null) {
                    for (Error warning : warnings) {
                        warningMessage.append(warning.getErrorText());
                        warningMessage.append("\n\n");
                    }
                    // Warnings join the error text, under their own header, only when there is
                    // already an error message; otherwise they stay in warningMessage and may
                    // become the fatal message below.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        errorMessage.append("Предупреждение:\n");
                        errorMessage.append(warningMessage);
                    }
                } else if (errorObject != null && errorObject.has("warningText")) {
                    warningMessage.append(errorObject.get("warningText").getAsString());
                }

                // The attempts count can also arrive in the body; it is used only when the
                // response header did not supply one.
                Integer leftAttempts = null;

                if (errorObject.has("leftAttempts")) {
                    leftAttempts = errorObject.get("leftAttempts").getAsInt();
                }

                int errorCode = 0;
                // Without an errorCode member the code is -1; with "errorCode":"42" it is 42. The
                // value is read as text and parsed with Integer.valueOf, so non-numeric text
                // throws NumberFormatException, which leaves through the outer catch.
                if (errorObject != null) {
                    errorCode = Integer.valueOf(errorObject.has("errorCode")
                            ? errorObject.get("errorCode").getAsString()
                            : "-1");
                }

                // A positive code or any error text makes this an error. For example
                // {"errorText":"X"} has code -1 but non-empty text, so it is thrown with code -1.
                if (errorCode > 0 || !TextUtils.isEmpty(errorMessage.toString())) {
                    AppException appException = AppExceptions.withSubCode(errorMessage.toString(), errorCode, response.getLeftAttempts());
                    // The header value passed to withSubCode wins; the body value fills in only
                    // when the header had none.
                    if (response.getLeftAttempts() == null && leftAttempts != null) {
                        appException.setSubCode(leftAttempts);
                    }
                    throw appException;
                } else {
                    // No error and no warning text, for example {"errorCode":"0"}: the generic
                    // server-unavailable message is thrown as non-fatal.
                    if (TextUtils.isEmpty(warningMessage.toString())) {
                        throw AppExceptions.nonFatal(MyApplication.getInstance().getString(R.string.error_server_unavailable));
                    } else {
                        // Warning-only bodies, for example {"errorCode":"0","warningText":"W"},
                        // throw a fatal exception whose message is just "W". The ignoreWarnings
                        // flag that several create calls send travels in the request body.
                        AppException appException = AppExceptions.fatal(warningMessage.toString());
                        if (leftAttempts != null) appException.setSubCode(leftAttempts);
                        throw appException;
                    }
                }

            } else {
                // Any result other than OK or ERROR gets the service-unavailable message, not the
                // server-unavailable one used elsewhere.
                throw AppExceptions.nonFatal(MyApplication.getInstance().getString(R.string.error_service_unavailable));
            }
        } catch (Throwable t) {
            // Rethrows the original throwable, whatever its type, so AppExceptions built above
            // reach the caller unwrapped.
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns null when the key is absent, otherwise a mutable list of one or more Error objects.
     * An empty array gives a non-null empty list, so the caller still appends its header and
     * treats the body as an error.
     */
    private ArrayList<Error> parseErrors(JsonElement jsonResponse, String key){
        ArrayList<Error> errors;
        if (jsonResponse.getAsJsonObject().has(key)) {
            JsonElement erroresObject = jsonResponse.getAsJsonObject().get(key);
            // Accepts both shapes under the key: an array is read as Error[], and a single object
            // is wrapped into a one-element list.
            if (erroresObject.isJsonArray()) {
                // Обработка массивов из одной или нескольких ошибок.
                Error[] errorArray = gson.fromJson(erroresObject, Error[].class);
                errors = new ArrayList<>(Arrays.asList(errorArray));

            } else {
                errors = new ArrayList<>();
                errors.add(gson.fromJson(erroresObject, Error.class));
            }
        } else {
            errors = null;
        }
        return errors;
    }

    /**
     * Splits text into 3000-character pieces for Tracker.track. A 7000-character message goes out
     * as [0,3000), [3000,6000) and [6000,7000); text of 3000 characters or fewer is sent in one
     * call.
     */
    private void logLongMessage(final String message) {
        if (message.length() <= 3000) {
            Tracker.track(message);
        } else {
            for (int i = 0, to = 3000; i < message.length();) {
                // Clamps the last slice so substring never runs past the end.
                if (to > message.length()) to = message.length();
                Tracker.track(message.substring(i, to));
                i = to;
                to += 3000;
            }
        }
    }

    /**
     * Used for calls that carry everything in the Uri. POST and PUT get a PlainRequest with the
     * "application/json" argument but no body; all other methods use the no-argument PlainRequest.
     */
    protected <T> T request(Uri uri, HttpMethod method, AuthMode authMode, ResponseParser<T> parser) {
        ApiRequest request;
        if (method != HttpMethod.POST && method != HttpMethod.PUT) {
            request = new PlainRequest();
        } else {
            request = new PlainRequest("application/json");
        }
        request.setMethod(method.toString());
        return execute(uri, request, authMode, parser);
    }

    /**
     * Shared send path for request and requestWithBody. It sets the full URL, sends through the
     * executor chosen by authMode, maps send failures to AppException codes, logs the response,
     * applies the account-state checks and finally returns whatever handleResponse parses.
     */
    protected <T> T execute(Uri uri, ApiRequest request, AuthMode authMode, ResponseParser<T> parser) {
        try {
            // uri holds only a relative path and query, so its string is appended to baseUrl; a
            // Uri with a leading slash would give a double slash.
            request.setUrl(baseUrl + uri.toString());
            ServerResponse response;
            try {
                // Query parameters and request bodies may carry PINs and password hashes, so only the path is logged
                logLongMessage("Request: " + request.getMethod() + " " + baseUrl + uri.getPath());
                // Only AuthMode.SECURED uses secureClient; every other mode goes through
                // publicClient.
                if (authMode == AuthMode.SECURED) {
                    response = secureClient.execute(request);
                } else {
                    response = publicClient.execute(request);
                }
            } catch (Exception e) {
                logger.e("Error: %s", e.getMessage());
                // A ServerCodeException with code 10003 keeps that number as the error code of the
                // thrown AppException.
                if (e instanceof ServerCodeException && ((ServerCodeException) e).getCode() == 10003) {
                    throw AppExceptions.withErrorCode("Требуется повторная регистрация ПИН-кода", 10003);
                }
                // SSL handshake failures get their own message and error code 10004, so callers
                // can tell them apart from the generic failure below.
                if (e instanceof SSLHandshakeException) {
                    throw AppExceptions.withErrorCode("Ошибка подключения SSL. Не удалось создать безопасное соединение с сервером", 10004);
                }
                // Every other send failure becomes the non-fatal server-unavailable message; only
                // the exception's message is logged.
                throw AppExceptions.nonFatal(MyApplication.getInstance().getString(R.string.error_server_unavailable));
            }
            // A null response from the executor is treated the same as a failed send.
            if (response == null) {
                throw AppExceptions.nonFatal(MyApplication.getInstance().getString(R.string.error_server_unavailable));
            }
            logger.i("Response code: %s, passwordExpired: %b, pinExpired %b", response.getResult(),
                    response.isPasswordExpired(), response.isPinExpired());
            // The body is cut into 3000-character slices before logLongMessage, so each call to it
            // is already short enough and is passed straight to Tracker.track.
            if (!TextUtils.isEmpty(response.getText())) {
                logger.i("Response body:");
                int from = 0;
                int to = 3000;
                while (from < response.getText().length()) {
                    if (to > response.getText().length()) {
                        to = response.getText().length();
                    }
                    logLongMessage(response.getText().substring(from, to));
                    from = to;
                    to += 3000;
                }
            }
            // These flag checks run before the result is looked at, so even an OK response throws
            // when a flag is set. The passwd/change and simplepasslist paths are exempt from the
            // expired-password check, which keeps getSimplePasswordList, changePassword,
            // changePasswordV2, confirmPasswordChange and requestPasswordChangeV2 reachable while
            // the password is expired.
            if (response.isPasswordExpired() && !uri.getPath().contains("userlogindata/passwd/change")
                    && !uri.getPath().contains("userlogindata/passwd/simplepasslist")) {
                throw AppExceptions.withErrorCode("Пароль просрочен", 10001);
            }
            // Checked after the password flag, so a response with both flags set throws code
            // 10001, not 10000.
            if (response.isPinExpired()) {
                throw AppExceptions.withErrorCode("Пин деактивирован", 10000);
            }
            // The unblock time from the response is appended to the message text; the error code
            // is 10002.
            if (response.isTemporaryBlocked()) {
                throw AppExceptions.withErrorCode("Учетная запись заблокирована. Разблокировка: "
                        + response.getUnblockTime(), 10002);
            }
            // Thrown as non-fatal with no error code, unlike the flag checks above.
            if (response.isNeedValidKey()) {
                throw AppExceptions.nonFatal("Указан неверный код");
            }
            return handleResponse(parser, response);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Always uses a BodyRequest, whatever the method, and puts the given string in as the body;
     * callers pass JSON text, often "{}".
     */
    protected <T> T requestWithBody(Uri uri, String body, HttpMethod method, AuthMode authMode, ResponseParser<T> parser) {
        BodyRequest request = new BodyRequest();
        request.setMethod(method.toString());
        request.setBody(body);
        return execute(uri, request, authMode, parser);
    }

    /**
     * Fetches the list of passwords the server rejects as too simple. The path contains
     * simplepasslist, so the expired-password check in execute does not block it.
     */
    public List<String> getSimplePasswordList() {
        return request(
                new Uri.Builder().path("rest/personal/userlogindata/passwd/simplepasslist").build(), HttpMethod.GET, AuthMode.SECURED, s -> {
                    try {
                        // Uses org.json rather than Gson, and parses the object member
                        // simplePasswdList as an array of strings.
                        JSONObject jsonObject = new JSONObject(s);

                        JSONArray jsonArray = jsonObject.getJSONArray("simplePasswdList");
                        List<String> list = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(jsonArray.getString(i));
                        }
                        return list;
                    } catch (JSONException e) {
                        // A malformed body or a missing simplePasswdList member is reported
                        // through ErrorReporter and gives an empty list instead of an exception.
                        ErrorReporter.report(e);
                        return new ArrayList<>();
                    }
                }

        );
    }

    /**
     * Inner class, not static, but it uses no outer state. It parses a statement object and then
     * adds its transactions separately.
     */
    private class ProductStatementParser implements ResponseParser<ProductStatement> {
        @Override
        public ProductStatement parse(String text) {
            ProductStatement statement;
            JsonParser parser = new JsonParser();
            JsonElement response;

            // A local plain Gson with the same default setup as the shared field.
            Gson gson = new Gson();

            response = parser.parse(text);


            JsonObject responseObject = response.getAsJsonObject();
            response = responseObject.get("transactions");

            // Maps the whole object, transactions member included, onto ProductStatement; the
            // transactions are then added again by hand below, so getTransactions must return a
            // non-null list after this mapping.
            statement = gson.fromJson(responseObject, ProductStatement.class);

            // A missing transactions member leaves the list as Gson built it. An array is added
            // element by element, and a single object is added as one transaction.
            if (response != null) {
                if (response.isJsonArray()) {
                    ProductStatementTransaction[] transactions = gson.fromJson(response, ProductStatementTransaction[].class);
                    statement.getTransactions().addAll(Arrays.asList(transactions));

                } else {
                    ProductStatementTransaction transaction = gson.fromJson(response, ProductStatementTransaction.class);

                    statement.getTransactions().add(transaction);
                }
            }

            return statement;
        }
    }

    /**
     * Reads the lastDocument member, which may be an array or a single object, into a mutable
     * list.
     */
    private static class RecentDocumentsParser implements ResponseParser<List<LastDocument>> {
        @Override
        public List<LastDocument> parse(String text) {

            List<LastDocument> lastDocuments = new ArrayList<LastDocument>();

            // An empty body and the literal text "null" both give an empty list without parsing.
            if (!TextUtils.isEmpty(text)) {
                if (text.equals("null")) return lastDocuments;
                JsonParser parser = new JsonParser();

                GsonBuilder builder = new GsonBuilder();

                Gson gson = builder.create();

                // A body without a lastDocument member throws NullPointerException on the next
                // line, which handleResponse wraps as server-unavailable.
                JsonElement lastDocumentsJson = parser.parse(text).getAsJsonObject().get("lastDocument");

                if (lastDocumentsJson.isJsonArray()) {
                    lastDocuments.addAll(Arrays.asList(gson.fromJson(lastDocumentsJson, LastDocument[].class)));
                } else {
                    lastDocuments.add(gson.fromJson(lastDocumentsJson, LastDocument.class));
                }
            }

            return lastDocuments;
        }
    }

    /**
     * Posts an empty JSON object to the rouble-transfer create endpoint and keeps only its
     * docSettings.
     */
    public List<DocumentSetting> getDocumentSettings() {
        return requestWithBody(
                new Uri.Builder()
                        .path("rest/personal/document/create/pay_transfer_rur")
                        .build(),
                "{}",
                HttpMethod.POST,
                AuthMode.SECURED,
                s -> {
                    JsonElement response;

                    Gson gson = new Gson();

                    response = gson.fromJson(s, JsonElement.class);

                    // The cast requires the body to be a JSON object; any other top-level value
                    // throws ClassCastException, which handleResponse wraps.
                    JsonObject responseObject = (JsonObject) response;

                    response = responseObject.get("docSettings");


                    List<DocumentSetting> docSettings;
                    // An array and a single object are both handled. Arrays.asList returns a
                    // fixed-size list, so callers cannot add to or remove from the result.
                    if (response instanceof JsonArray) {
                        DocumentSetting[] docSettingsArray = gson.fromJson(response, DocumentSetting[].class);
                        docSettings = Arrays.asList(docSettingsArray);
                    } else {
                        docSettings = Arrays.asList(gson.fromJson(response, DocumentSetting.class));
                    }

                    return docSettings;
                }
        );
    }

    /**
     * Semicolon-separated statuses sent by getRecentLastDocuments; protected, so a subclass can
     * override it to change that filter.
     */
    protected String getListOfStatuses() {
        return "decline;end;send;for_send;for_send_abs;for_decline;wait_confirm;cancel;for_cancel";
    }

    /**
     * Parses the statistic member of a statistics response. The Item[] and Transaction[]
     * deserializers from Statistic are registered so nested arrays inside each Statistic are read
     * through them.
     */
    private static class StatisticsParser implements ResponseParser<List<Statistic>> {

        @Override
        public List<Statistic> parse(String text) {
            JsonParser parser = new JsonParser();
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Item[].class, new Statistic.ItemsDeserializer())
                    .registerTypeAdapter(Transaction[].class, new Statistic.TransactionsDeserializer())
                    .create();

            JsonElement statJson;

            List<Statistic> statistics = new ArrayList<Statistic>();

            JsonElement jsonResponse = parser.parse(text);

            JsonObject responseObject = jsonResponse.getAsJsonObject();

            statJson = responseObject.get("statistic");

            // A missing statistic member gives an empty list rather than an error. A single object
            // becomes a one-element list.
            if (statJson != null) {
                if (statJson.isJsonArray()) {
                    statistics = new ArrayList<>(Arrays.asList(gson.fromJson(statJson, Statistic[].class)));
                } else {
                    statistics.add(gson.fromJson(statJson, Statistic.class));
                }
            }
            return statistics;
        }

    }

    /**
     * Serializes the beneficiary to a tree and then to text, which requires it to serialize as a
     * JSON object; the server's reply is read as an IdDocument.
     */
    public IdDocument saveBeneficiary(BeneficiaryDicElement beneficiaryElement) {
        Gson gson = new Gson();
        String jsonBody = gson.toJson(gson.toJsonTree(beneficiaryElement).getAsJsonObject());

        return requestWithBody(
                new Uri.Builder().path("rest/personal/dic/beneficiary").build(),
                jsonBody,
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<IdDocument>(gson, IdDocument.class)
        );
    }

    /**
     * Sends the deposit document with an extra ignoreWarnings member and reads an IdDocument back.
     */
    public IdDocument processOpenDeposit(OpenDepositDocument document, boolean ignoreWarnings) {
        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(document).getAsJsonObject();

        // addProperty replaces any ignoreWarnings member the document itself serialized, so the
        // argument always wins. The same holds in the other create methods that add this flag.
        json.addProperty("ignoreWarnings", ignoreWarnings);

        String jsonBody = gson.toJson(json);

        return requestWithBody(
                new Uri.Builder().path("rest/personal/request/process/open_contr").build(),
                jsonBody,
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<IdDocument>(gson, IdDocument.class)
        );
    }

    /**
     * Posts the money-transfer document as-is, without an ignoreWarnings flag, and reads an
     * IdDocument back.
     */
    public IdDocument sendMoneyTransfer(MoneyTransferDocument document) {
        Gson gson = new Gson();
        String jsonDoc = gson.toJson(document);

        return requestWithBody(
                new Uri.Builder().path("rest/personal/transfer_services/send").build(),
                jsonDoc,
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<IdDocument>(gson, IdDocument.class)
        );
    }

    /**
     * The progId argument is sent as progContrId; agreeRules is left out of the body entirely when
     * null, not sent as JSON null.
     */
    public IdDocument requestOpenAccount(String progId, Boolean agreeRules) {
        Gson gson = new Gson();
        JsonObject json = new JsonObject();
        json.addProperty("progContrId", progId);
        if (agreeRules != null) {
            json.addProperty("agreeRules", agreeRules);
        }
        String jsonStr = gson.toJson(json);


        return requestWithBody(
                new Uri.Builder().path("rest/personal/request/process/request_open_acc").build(),
                jsonStr,
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<>(gson, IdDocument.class)
        );
    }

    /**
     * Builds the open-card request from whichever arguments are non-null; null arguments are
     * omitted from the body. The path is the one RequestPath.OPEN_CARD returns.
     */
    public IdDocument openCard(
            String productId,
            Boolean resident,
            Boolean urgent,
            String giveBranchCode,
            String secretWord,
            String signature,
            String corrAccount,
            String corrCard,
            String accountId,
            Boolean agreeWithRules
    ) {
        JsonObject json = new JsonObject();

        // JSON names differ from the parameter names: productId goes out as progCardId, signature
        // as cardSign, corrAccount as accNumber, corrCard as cardNumber and accountId as accId.
        if (productId != null) {
            json.add("progCardId", new JsonPrimitive(productId));
        }
        if (resident != null) {
            json.add("resident", new JsonPrimitive(resident));
        }
        if (urgent != null) {
            json.add("urgent", new JsonPrimitive(urgent));
        }
        if (giveBranchCode != null) {
            json.add("giveBranchCode", new JsonPrimitive(giveBranchCode));
        }
        if (secretWord != null) {
            json.add("secretWord", new JsonPrimitive(secretWord));
        }
        if (signature != null) {
            json.add("cardSign", new JsonPrimitive(signature));
        }
        if (corrAccount != null) {
            json.add("accNumber", new JsonPrimitive(corrAccount));
        }
        if (corrCard != null) {
            json.add("cardNumber", new JsonPrimitive(corrCard));
        }
        if (accountId != null) {
            json.add("accId", new JsonPrimitive(accountId));
        }
        if (agreeWithRules != null) {
            json.add("agreeRules", new JsonPrimitive(agreeWithRules));
        }

        Gson gson = new Gson();

        return requestWithBody(
                new Uri.Builder().path("rest/personal/request/process/fl_request_open_card").build(),
                gson.toJson(json),
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<IdDocument>(gson, IdDocument.class)
        );
    }

    /**
     * Unlike openCard, every argument is always sent. cardNumber goes out as corrCardNumber and
     * signature as cardSign. The path is the one RequestPath.REOPEN_CARD returns.
     */
    public IdDocument reopenCard(
            String cardNumber,
            Boolean resident,
            String secretWord,
            String signature,
            String reason
    ) {
        JsonObject json = new JsonObject();

        // A null argument makes the JsonPrimitive constructor throw before any request is made, so
        // all five arguments are required.
        json.add("corrCardNumber", new JsonPrimitive(cardNumber));
        json.add("resident", new JsonPrimitive(resident));
        json.add("secretWord", new JsonPrimitive(secretWord));
        json.add("cardSign", new JsonPrimitive(signature));
        json.add("reason", new JsonPrimitive(reason));


        Gson gson = new Gson();

        return requestWithBody(
                new Uri.Builder().path("rest/personal/request/process/fl_request_reopen_card").build(),
                gson.toJson(json),
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<IdDocument>(gson, IdDocument.class)
        );
    }

    /**
     * All three arguments go into the query unchanged; parsing is left to LastDocumentParser.
     */
    public LastDocumentModel getLastDocumentById(
            String docModules,
            String docTypes,
            String docIds
    ) {
        return request(
                new Uri.Builder()
                        .path("rest/personal/document/byid")
                        .appendQueryParameter("doc_module", docModules)
                        .appendQueryParameter("doc_type", docTypes)
                        .appendQueryParameter("doc_ids", docIds)
                        .build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new LastDocumentParser()
        );
    }

    /**
     * Requests an account statement; both dates are optional and are added only when non-null.
     */
    public ProductStatement getStatement(String accId, Date dateFrom, Date dateTo) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.path("rest/personal/account/statement");
        uriBuilder.appendQueryParameter("account_id", accId);

        // Dates go out as eight digits, year then month then day, for example the fifth of March
        // as a string ending in 0305.
        DateFormatter df = new DateFormatter("yyyyMMdd", false);


        if (dateFrom != null) {
            uriBuilder.appendQueryParameter("date_from", df.format(dateFrom));
        }
        if (dateTo != null) {
            uriBuilder.appendQueryParameter("date_to", df.format(dateTo));
        }

        return request(uriBuilder.build(), HttpMethod.GET, AuthMode.SECURED, new ProductStatementParser());
    }

    /**
     * Same parser as getStatement, on the mini_statement path with only the account id.
     */
    public ProductStatement getMiniStatement(String accId) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.path("rest/personal/account/mini_statement");
        uriBuilder.appendQueryParameter("account_id", accId);

        return request(uriBuilder.build(), HttpMethod.GET, AuthMode.SECURED, new ProductStatementParser());
    }

    /**
     * Each filter goes into the query only when non-empty or non-null. paymentFiscalCode is sent
     * under the name reference, and entries is sent as decimal text.
     */
    public ServicesResponse searchPaymentServices(
            String groupId,
            String text,
            String paymentFiscalCode,
            Integer entries
    ) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.path("rest/personal/payment_services/search");
        if (!TextUtils.isEmpty(groupId)) {
            uriBuilder.appendQueryParameter("group_id", groupId);
        }
        if (!TextUtils.isEmpty(text)) {
            uriBuilder.appendQueryParameter("text", text);
        }
        if (!TextUtils.isEmpty(paymentFiscalCode)) {
            uriBuilder.appendQueryParameter("reference", paymentFiscalCode);
        }
        if (entries != null) {
            uriBuilder.appendQueryParameter("entries", Integer.toString(entries));
        }

        // The group and service deserializers from ServicesResponse handle the PaymentGroup[] and
        // PaymentService[] members of the reply.
        GsonBuilder builder = new GsonBuilder().registerTypeAdapter(PaymentGroup[].class, new ServicesResponse.GroupsDeserializer())
                .registerTypeAdapter(PaymentService[].class, new ServicesResponse.ServicesDeserializer());

        Gson gson = builder.create();

        return request(uriBuilder.build(), HttpMethod.GET, AuthMode.SECURED, new GsonParser<ServicesResponse>(gson, ServicesResponse.class));
    }

    /**
     * Sends the outcome of a PIN confirmation. All values travel as query parameters on a PUT with
     * no body; context is sent as type.
     */
    public ConfirmationResult confirmPin(
            String username,
            String deviceId,
            String context,
            String result,
            String tokenId
    ) throws AppException {
        // An empty device id fails locally, with the service-unavailable message and an
        // IllegalArgumentException as cause, before any network call.
        if (TextUtils.isEmpty(deviceId)) {
            throw AppExceptions.withCause(
                    MyApplication.getInstance().getString(R.string.error_service_unavailable),
                    new IllegalArgumentException("Device id can't be empty")
            );
        }
        String path = "rest/personal/pin/confirm";

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.path(path);

        uriBuilder.appendQueryParameter("username", username);
        uriBuilder.appendQueryParameter("device_id", deviceId);
        uriBuilder.appendQueryParameter("type", context);
        uriBuilder.appendQueryParameter("result", result);
        // token_id is added only when a token id is given; username, type and result are always
        // appended.
        if (!TextUtils.isEmpty(tokenId)) {
            uriBuilder.appendQueryParameter("token_id", tokenId);
        }

        // Reuses the shared gson field for the reply.
        return request(uriBuilder.build(), HttpMethod.PUT, AuthMode.SECURED, new GsonParser<ConfirmationResult>(gson, ConfirmationResult.class));
    }

    /**
     * Submits a service payment. The target, template flag and optional action go in the query,
     * and the field map becomes the JSON body.
     */
    public PaymentDocument payService(
            String targetId,
            String action,
            Boolean isTemplate,
            HashMap<String, String> fields
    ) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.path("rest/personal/payment_services/process_pay");
        uriBuilder.appendQueryParameter("target_id", targetId);
        // isTemplate is unboxed through toString, so a null value throws NullPointerException; the
        // flag is always sent.
        uriBuilder.appendQueryParameter("is_template", isTemplate.toString());
        if (!TextUtils.isEmpty(action)) {
            uriBuilder.appendQueryParameter("action", action);
        }
        // Each map entry becomes one string member of the body object, for example {"account":"1"}
        // for a single entry.
        JSONObject jsonFields = new JSONObject(fields);
        String bodyText = jsonFields.toString();

        // The reply is read by PaymentDocumentParser, not by a Gson parser.
        return requestWithBody(uriBuilder.build(), bodyText, HttpMethod.POST, AuthMode.SECURED, new PaymentDocumentParser());
    }

    /**
     * Posts the document with the ignoreWarnings flag to the selffree create path and reads the
     * reply as a TransferSelfDocument.
     */
    public TransferSelfDocument createCreditTransfer(com.zalvilix.gosbankmobile.model.selftransfer.DocumentModel document, boolean ignoreWarnings) {
        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(document).getAsJsonObject();
        json.addProperty("ignoreWarnings", ignoreWarnings);
        String jsonStr = gson.toJson(json);

        String path = "rest/personal/document/create/selffree";

        return requestWithBody(
                new Uri.Builder().path(path).build(),
                jsonStr,
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<TransferSelfDocument>(gson, TransferSelfDocument.class)
        );
    }

    /**
     * Same body layout as createCreditTransfer but posted to the doc_pay_credit path.
     */
    public TransferSelfDocument createCreditPayment(com.zalvilix.gosbankmobile.model.selftransfer.DocumentModel document, boolean ignoreWarnings) {
        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(document).getAsJsonObject();
        json.addProperty("ignoreWarnings", ignoreWarnings);
        String jsonStr = gson.toJson(json);

        return requestWithBody(
                new Uri.Builder().path("rest/personal/document/create/doc_pay_credit").build(),
                jsonStr,
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<TransferSelfDocument>(gson, TransferSelfDocument.class)
        );
    }

    /**
     * Posts the phone-transfer document as-is, with no ignoreWarnings flag, and reads a
     * TransferDocument back.
     */
    public TransferDocument createPhoneTransfer(TransferByPhoneDocumentModel document) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(document);

        return requestWithBody(
                new Uri.Builder().path("rest/personal/document/create/transfer_by_phone").build(),
                jsonStr,
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<TransferDocument>(gson, TransferDocument.class)
        );
    }

    /**
     * Currency transfer: adds ignoreWarnings to the serialized document and posts it to the
     * pay_transfer_curr path.
     */
    public TransferDocument createCurrTransfer(TransferCurrDocument document, boolean ignoreWarnings) {
        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(document).getAsJsonObject();
        json.addProperty("ignoreWarnings", ignoreWarnings);
        String jsonStr = gson.toJson(json);

        return requestWithBody(
                new Uri.Builder().path("rest/personal/document/create/pay_transfer_curr").build(),
                jsonStr,
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<TransferDocument>(gson, TransferDocument.class)
        );
    }

    /**
     * Rouble transfer: adds ignoreWarnings to the serialized document and posts it to the
     * pay_transfer_rur path.
     */
    public TransferDocument createRurTransfer(DocumentModel document, boolean ignoreWarnings) {
        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(document).getAsJsonObject();
        json.addProperty("ignoreWarnings", ignoreWarnings);
        String jsonStr = gson.toJson(json);

        return requestWithBody(
                new Uri.Builder().path("rest/personal/document/create/pay_transfer_rur").build(),
                jsonStr,
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<TransferDocument>(gson, TransferDocument.class)
        );
    }

    /**
     * Asks the rouble-transfer endpoint for available products with mode=products. The body is
     * empty unless a direction is given, in which case its toString value is sent as
     * corrDirection.
     */
    public TransferProducts getRurTransferProducts(CorrDirection direction) {
        JsonObject json = new JsonObject();

        if (direction != null) {
            json.addProperty("corrDirection", direction.toString());
        }

        return requestWithBody(
                new Uri.Builder()
                        .path("rest/personal/document/create/pay_transfer_rur")
                        .appendQueryParameter("mode", "products")
                        .build(),
                new Gson().toJson(json),
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<TransferProducts>(
                        new GsonBuilder()
                                .registerTypeAdapter(Products.class, new ProductsDeserializer())
                                .registerTypeAdapter(DocumentSetting[].class, new DocumentSettingArrayDeserializer())
                                .create(),
                        TransferProducts.class
                )
        );
    }

    /**
     * The same endpoint as createRurTransfer with mode=commission; the document is sent without
     * the ignoreWarnings flag.
     */
    public Commission getRurTransferCommission(DocumentModel document) {
        Gson gson = new GsonBuilder().create();
        String jsonStr = gson.toJson(document);

        return requestWithBody(
                new Uri.Builder()
                        .path("rest/personal/document/create/pay_transfer_rur")
                        .appendQueryParameter("mode", "commission")
                        .build(),
                jsonStr,
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<Commission>(gson, Commission.class)
        );
    }

    /**
     * The same endpoint as createCurrTransfer with mode=commission; the document is sent without
     * the ignoreWarnings flag.
     */
    public Commission getCurrTransferCommission(TransferCurrDocument document) {
        Gson gson = new GsonBuilder().create();
        String jsonStr = gson.toJson(document);

        return requestWithBody(
                new Uri.Builder()
                        .path("rest/personal/document/create/pay_transfer_curr")
                        .appendQueryParameter("mode", "commission")
                        .build(),
                jsonStr,
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<Commission>(gson, Commission.class)
        );
    }

    /**
     * Builds the selffree commission request by hand: debitAmount goes out as amount and
     * creditAmount as payAmount, both as JSON numbers.
     */
    public Commission getSelfFreeCommission(
            String accountId,
            String corrAccountId,
            double debitAmount,
            double creditAmount
    ) {
        Uri.Builder uriBuilder = new Uri.Builder()
                .path("rest/personal/document/create/selffree")
                .appendQueryParameter("mode", "commission");

        JsonObject json = new JsonObject();
        json.addProperty("accId", accountId);
        json.addProperty("corrAccId", corrAccountId);
        json.addProperty("amount", debitAmount);
        json.addProperty("payAmount", creditAmount);

        String jsonStr = new Gson().toJson(json);

        return requestWithBody(uriBuilder.build(), jsonStr, HttpMethod.POST, AuthMode.SECURED, new GsonParser<Commission>(new GsonBuilder().create(), Commission.class));
    }

    /**
     * All four values go into the query in this order: debit, credit, amount, then the calculation
     * currency as currency. The argument order of the method differs from the query order.
     */
    public Conversion getConversion(
            String creditCurrencyCode,
            String debitCurrencyCode,
            String calculationCurrencyCode,
            String amount
    ) {
        return request(
                new Uri.Builder()
                        .path("rest/personal/conversion")
                        .appendQueryParameter("debit_currency", debitCurrencyCode)
                        .appendQueryParameter("credit_currency", creditCurrencyCode)
                        .appendQueryParameter("amount", amount)
                        .appendQueryParameter("currency", calculationCurrencyCode)
                        .build(), HttpMethod.GET,
                AuthMode.SECURED,
                new GsonParser<Conversion>(
                        new Gson(),
                        Conversion.class
                )
        );
    }

    /**
     * Sends a password-change confirmation by POST with no body. docId and type are always sent;
     * result is sent only when non-null and token_id only when non-empty.
     */
    public ChangePasswordConfirmationResult confirmPasswordChange(
            String id,
            String context,
            String result,
            String tokenId
    ) {
        String path = "rest/personal/userlogindata/passwd/change/confirm";
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.path(path);
        uriBuilder.appendQueryParameter("docId", id);
        uriBuilder.appendQueryParameter("type", context);
        if (result != null) {
            uriBuilder.appendQueryParameter("result", result);
        }
        if (!TextUtils.isEmpty(tokenId)) {
            uriBuilder.appendQueryParameter("token_id", tokenId);
        }

        return request(
                uriBuilder.build(),
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<ChangePasswordConfirmationResult>(
                        new Gson(),
                        ChangePasswordConfirmationResult.class
                ));

    }

    /**
     * Posts an empty object to the change/request path; the PasswordData[] deserializer reads the
     * password data array inside ChangePasswordModel.
     */
    public ChangePasswordModel changePassword() {
        Gson gsonBuilder = new GsonBuilder()
                .registerTypeAdapter(PasswordData[].class, new ChangePasswordModel.PasswdDataDeserializer()).create();

        GsonParser<ChangePasswordModel> parser = new GsonParser<>(gsonBuilder, ChangePasswordModel.class);
        return requestWithBody(
                new Uri.Builder().path("rest/personal/userlogindata/passwd/change/request").build(),
                "{}",
                HttpMethod.POST,
                AuthMode.SECURED,
                parser
        );
    }

    /**
     * Same as changePassword on the v2 path; requestPasswordChangeV2 posts to this same path with
     * a filled body and reads a different reply type.
     */
    public ChangePasswordModel changePasswordV2() {
        Gson gsonBuilder = new GsonBuilder()
                .registerTypeAdapter(PasswordData[].class, new ChangePasswordModel.PasswdDataDeserializer()).create();

        GsonParser<ChangePasswordModel> parser = new GsonParser<>(gsonBuilder, ChangePasswordModel.class);
        return requestWithBody(
                new Uri.Builder().path("rest/personal/userlogindata/passwd/change/request/v2").build(),
                "{}",
                HttpMethod.POST,
                AuthMode.SECURED,
                parser
        );
    }

    /**
     * "systemTransferResponse" may be an array or a single object. If the key is missing, a
     * NullPointerException is thrown, which handleResponse reports as server-unavailable. The
     * country, region and point lookups below follow the same rule with their own keys.
     */
    public List<TransferSystem> getTransferSystems() {
        return request(
                new Uri.Builder().path("rest/personal/transfer_services/systems").build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new ResponseParser<List<TransferSystem>>() {
                    @Override
                    public List<TransferSystem> parse(String text) {
                        // Uses the shared gson field; a body that is not a JSON object throws,
                        // which handleResponse wraps as server-unavailable.
                        JsonObject jsOb = new JsonParser().parse(text).getAsJsonObject();
                        JsonElement systems = jsOb.get("systemTransferResponse");

                        List<TransferSystem> transferSystems;

                        if (systems.isJsonArray()) {
                            transferSystems = new ArrayList<>(Arrays.asList(gson.fromJson(systems, TransferSystem[].class)));
                        } else {
                            // The single-object case is wrapped into a new ArrayList, so the
                            // result is mutable in both cases.
                            transferSystems = new ArrayList<>(Arrays.asList(gson.fromJson(systems, TransferSystem.class)));
                        }

                        return transferSystems;
                    }
                });
    }

    public List<TransferCountry> getTransferCountries(long id) {
        // The system id goes into the query as decimal text under system_id.
        return request(
                new Uri.Builder()
                        .path("rest/personal/transfer_services/country")
                        .appendQueryParameter("system_id", Long.toString(id))
                        .build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new ResponseParser<List<TransferCountry>>() {
                    @Override
                    public List<TransferCountry> parse(String text) {
                        JsonObject jsOb = new JsonParser().parse(text).getAsJsonObject();
                        JsonElement countries = jsOb.get("countryTransferResponse");

                        List<TransferCountry> transferCountries;

                        if (countries.isJsonArray()) {
                            transferCountries = new ArrayList<>(Arrays.asList(gson.fromJson(countries, TransferCountry[].class)));
                        } else {
                            transferCountries = new ArrayList<>(Arrays.asList(gson.fromJson(countries, TransferCountry.class)));
                        }

                        return transferCountries;
                    }
                }
        );
    }

    public List<TransferRegion> getTransferRegions(long systemId, long countryId) {
        // countryId is sent under the name country_code.
        return request(
                new Uri.Builder()
                        .path("rest/personal/transfer_services/region")
                        .appendQueryParameter("system_id", Long.toString(systemId))
                        .appendQueryParameter("country_code", Long.toString(countryId))
                        .build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new ResponseParser<List<TransferRegion>>() {
                    @Override
                    public List<TransferRegion> parse(String text) {
                        JsonObject jsOb = new JsonParser().parse(text).getAsJsonObject();
                        JsonElement regions = jsOb.get("regionTransferResponse");

                        List<TransferRegion> transferRegions;

                        if (regions.isJsonArray()) {
                            transferRegions = new ArrayList<>(Arrays.asList(gson.fromJson(regions, TransferRegion[].class)));
                        } else {
                            transferRegions = new ArrayList<>(Arrays.asList(gson.fromJson(regions, TransferRegion.class)));
                        }

                        return transferRegions;
                    }
                }
        );
    }

    public List<TransferPoint> getTransferPoints(long systemId, long countryId, long placeId) {
        // placeId is sent under the name region_id, next to system_id and country_code.
        return request(
                new Uri.Builder()
                        .path("rest/personal/transfer_services/point")
                        .appendQueryParameter("system_id", Long.toString(systemId))
                        .appendQueryParameter("country_code", Long.toString(countryId))
                        .appendQueryParameter("region_id", Long.toString(placeId))
                        .build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new ResponseParser<List<TransferPoint>>() {
                    @Override
                    public List<TransferPoint> parse(String text) {
                        JsonObject jsOb = new JsonParser().parse(text).getAsJsonObject();
                        JsonElement points = jsOb.get("pointTransferResponse");

                        List<TransferPoint> transferPoints;

                        if (points.isJsonArray()) {
                            transferPoints = new ArrayList<>(Arrays.asList(gson.fromJson(points, TransferPoint[].class)));
                        } else {
                            transferPoints = new ArrayList<>(Arrays.asList(gson.fromJson(points, TransferPoint.class)));
                        }

                        return transferPoints;
                    }
                }
        );
    }

    public TransferParameters getTransferProperties(long systemId) {
        // Reads the transfer properties for one system with a plain Gson.
        return request(
                new Uri.Builder()
                        .path("rest/personal/transfer_services/properties")
                        .appendQueryParameter("system_id", Long.toString(systemId))
                        .build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new GsonParser<>(new Gson(), TransferParameters.class)
        );
    }


    /**
     * Reads amount, currency, system and country from the document into the query. The amount goes
     * out through Double.toString, so 1500 becomes "1500.0".
     */
    public TransferCommission getTransferCommission(MoneyTransferDocument document) {
        Uri.Builder uriBuilder = new Uri.Builder();

        uriBuilder.path("rest/personal/transfer_services/commission")
                .appendQueryParameter("amount", Double.toString(document.getAmount()))
                .appendQueryParameter("curr_code", document.getCurrCode())
                .appendQueryParameter("system_id", Long.toString(document.getSystemId()))
                .appendQueryParameter("country_code", Long.toString(document.getCountryId()));

        // Region and point are optional and added only when the document holds them.
        if (document.getRegionId() != null)
            uriBuilder.appendQueryParameter("region_id", Long.toString(document.getRegionId()));

        if (document.getPointId() != null)
            uriBuilder.appendQueryParameter("point_id", Long.toString(document.getPointId()));

        return request(
                uriBuilder.build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new GsonParser<TransferCommission>(new Gson(), TransferCommission.class)
        );
    }

    public Products getProducts() {
        // with_blocked is read from the app preferences on each call, so changing that setting
        // takes effect on the next request; sync is always true.
        return request(
                new Uri.Builder()
                        .path("rest/personal/product")
                        .appendQueryParameter("sync", "true")
                        .appendQueryParameter("with_blocked", String.valueOf(MyApplication.getInstance().getPreferences().isBlockedProducts()))
                        .build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new ProductsParser()
        );
    }

    /**
     * Posts an empty object to the process_pay path that payService also uses; here no query
     * parameters are added and only the accIdProducts member is read.
     */
    public Products getPaymentProducts() {
        return requestWithBody(
                new Uri.Builder().path("rest/personal/payment_services/process_pay").build(),
                "{}",
                HttpMethod.POST,
                AuthMode.SECURED,
                new ResponseParser<Products>() {
                    @Override
                    public Products parse(String text) {
                        // Only accIdProducts is handed to ProductsParser.parseObject; the rest of
                        // the reply is ignored.
                        JsonObject productsJson = new JsonParser().parse(text).getAsJsonObject().getAsJsonObject("accIdProducts");
                        return new ProductsParser().parseObject(productsJson);
                    }
                }
        );
    }

    public BeneficiaryDic getBeneficiaries() throws AppException {
        // Parsing is left entirely to BeneficiaryDicParser.
        return request(
                new Uri.Builder().path("rest/personal/dic/beneficiary").build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new BeneficiaryDicParser()
        );
    }

    /**
     * Queries the history of documents. Count and optional types go in the query, the status
     * filter is built from the three flags, and the account, amount and date filters go in the
     * JSON body.
     */
    public List<LastDocument> getLastDocuments(String docTypes, String maxEntries, String accountId, Double minAmount, Double maxAmount, Date dateFrom, Date dateTo, boolean sent, boolean queued, boolean declined) {
        Uri.Builder builder = new Uri.Builder();

        builder.path("rest/personal/last_documents/doc_types");
        // number_of_entries is always added, even when maxEntries is null.
        builder.appendQueryParameter("number_of_entries", maxEntries);
        if (docTypes != null) {
            builder.appendQueryParameter("point_of_reference", docTypes);
        }

        // Each later flag puts its own statuses in front of the earlier ones. With sent and queued
        // the result is end;send;for_send;for_send_abs. With all three,
        // decline;for_decline;cancel;for_cancel comes first, then the rest.
        String statuses = "";
        if (sent) {
            statuses = TextUtils.join(";", Arrays.asList("send", "for_send", "for_send_abs"));
        }

        if (queued) {
            ArrayList<String> endedList = new ArrayList<>(Arrays.asList("end"));
            if (!TextUtils.isEmpty(statuses)) {
                endedList.add(statuses);
            }

            statuses = TextUtils.join(";", endedList);
        }

        if (declined) {
            ArrayList<String> cancelledList = new ArrayList<>(Arrays.asList("decline", "for_decline", "cancel", "for_cancel"));
            if (!TextUtils.isEmpty(statuses)) {
                cancelledList.add(statuses);
            }

            statuses = TextUtils.join(";", cancelledList);
        }

        // With no flags set, all eight statuses are sent. This list has no wait_confirm, unlike
        // getListOfStatuses.
        builder.appendQueryParameter("list_of_statuses", TextUtils.isEmpty(statuses) ? TextUtils.join(";", Arrays.asList("send", "for_send", "for_send_abs", "end", "decline", "for_decline", "cancel", "for_cancel")) : statuses);

        // Each filter member is added only when it has a value; with none set the body is an empty
        // object.
        JsonObject jsonFilter = new JsonObject();
        if (!TextUtils.isEmpty(accountId)) {
            jsonFilter.addProperty("accId", accountId);
        }

        if (minAmount != null) {
            jsonFilter.addProperty("amountFrom", minAmount);
        }

        if (maxAmount != null) {
            jsonFilter.addProperty("amountTo", maxAmount);
        }

        // Body dates use the same eight-digit year, month, day format as the statement query.
        DateFormatter df = new DateFormatter("yyyyMMdd", false);

        if (dateFrom != null) {
            jsonFilter.addProperty("dateFrom", df.format(dateFrom));
        }

        if (dateTo != null) {
            jsonFilter.addProperty("dateTo", df.format(dateTo));
        }

        return requestWithBody(
                builder.build(),
                new Gson().toJson(jsonFilter),
                HttpMethod.POST,
                AuthMode.SECURED,
                new ResponseParser<List<LastDocument>>() {
                    // Same rules as RecentDocumentsParser: an empty body or the literal "null"
                    // gives an empty list, and lastDocument may be an array or a single object.
                    @Override
                    public List<LastDocument> parse(String text) {
                        List<LastDocument> lastDocuments = new ArrayList<>();

                        if (!TextUtils.isEmpty(text)) {
                            if (text.equals("null")) return lastDocuments;
                            JsonParser parser = new JsonParser();

                            GsonBuilder builder = new GsonBuilder();

                            Gson gson = builder.create();

                            JsonElement lastDocumentsJson = parser.parse(text).getAsJsonObject().get("lastDocument");

                            if (lastDocumentsJson.isJsonArray()) {
                                lastDocuments.addAll(Arrays.asList(gson.fromJson(lastDocumentsJson, LastDocument[].class)));
                            } else {
                                lastDocuments.add(gson.fromJson(lastDocumentsJson, LastDocument.class));
                            }
                        }

                        return lastDocuments;
                    }
                }
        );
    }


    /**
     * A null index leaves out number_of_entries; getAllTemplates relies on that to fetch every
     * template.
     */
    public List<TemplateDocument> getTemplates(Integer index) {
        Uri.Builder builder = new Uri.Builder();
        builder.path("rest/personal/template/list");

        if (index != null) {
            builder.appendQueryParameter("number_of_entries", String.valueOf(index));
        }

        return request(builder.build(), HttpMethod.GET, AuthMode.SECURED, new ResponseParser<List<TemplateDocument>>() {
            @Override
            public List<TemplateDocument> parse(String text) {
                List<TemplateDocument> templates = new ArrayList<>();

                // Empty text and the literal "null" give an empty list. Otherwise the template
                // member must exist, or the NullPointerException is wrapped as server-unavailable.
                if (!TextUtils.isEmpty(text)) {
                    if (text.equals("null")) return templates;
                    JsonParser parser = new JsonParser();

                    Gson gson = new Gson();

                    JsonElement templateJson = parser.parse(text).getAsJsonObject().get("template");

                    if (templateJson.isJsonArray()) {
                        templates.addAll(Arrays.asList(gson.fromJson(templateJson, TemplateDocument[].class)));
                    } else {
                        templates.add(gson.fromJson(templateJson, TemplateDocument.class));
                    }
                }

                return templates;
            }
        });
    }

    /**
     * Returns null for a null path without sending anything. Otherwise it fetches settings from
     * the RequestPath endpoint over the secure client.
     */
    public List<DocumentSetting> getDocumentSettingsByPath(RequestPath path) {
        if (path == null) {
            return null;
        }

        return fetchDocumentSettings(
                path.getPath(),
                AuthMode.SECURED
        );
    }


    /**
     * The unchecked cast to T is erased, so the original throwable is rethrown unchanged even when
     * it is a checked exception. The RuntimeException return type lets callers write throw
     * sneakyThrow(t) so the compiler accepts it as the last statement.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T)t; }


    /**
     * Posts an empty object to any given path with the given auth mode and reads docSettings. It
     * returns null for a null path, like getDocumentSettingsByPath.
     */
    public List<DocumentSetting> fetchDocumentSettings(String path, AuthMode authMode) {
        JsonObject json = new JsonObject();
        if (path == null) {
            return null;
        }

        return requestWithBody(
                new Uri.Builder().path(path).build(),
                new Gson().toJson(json),
                HttpMethod.POST,
                authMode,
                new ResponseParser<List<DocumentSetting>>() {
                    @Override
                    public List<DocumentSetting> parse(String text) {

                        JsonParser parser = new JsonParser();
                        // DocumentSettingArrayDeserializer receives the docSettings member
                        // whatever its shape, so this parser itself does not branch on array
                        // versus object.
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(DocumentSetting[].class, new DocumentSettingArrayDeserializer())
                                .create();

                        JsonElement docSettingsJson = parser.parse(text).getAsJsonObject().get("docSettings");

                        // A missing docSettings member gives an empty mutable list instead of an
                        // error.
                        if (docSettingsJson != null) {
                            return new ArrayList<DocumentSetting>(
                                    Arrays.asList(gson.fromJson(docSettingsJson, DocumentSetting[].class))
                            );
                        } else {
                            return new ArrayList<DocumentSetting>();
                        }
                    }
                }
        );
    }

    /**
     * Passes null so getTemplates leaves out the entry limit.
     */
    public List<TemplateDocument> getAllTemplates() {
        return getTemplates(null);
    }

    /**
     * Renames a template. All three values are wrapped in JsonPrimitive, so a null argument throws
     * before the request.
     */
    public void modifyTemplate(String id, String name, String descr) {
        JsonObject json = new JsonObject();
        json.add("id", new JsonPrimitive(id));
        json.add("name", new JsonPrimitive(name));
        json.add("description", new JsonPrimitive(descr));

        requestWithBody(
                new Uri.Builder().path("rest/personal/template/modify").build(),
                new Gson().toJson(json),
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<Object>(new Gson(), Object.class)
        );
    }

    /**
     * Creates a template from an existing document: the id goes in the query, and name and the
     * optional description go in the body. The name is required, because JsonPrimitive rejects
     * null.
     */
    public void saveTemplate(String docId, String name, String descr) {
        JsonObject json = new JsonObject();
        json.add("name", new JsonPrimitive(name));
        if (descr != null) {
            json.add("description", new JsonPrimitive(descr));
        }

        requestWithBody(
                new Uri.Builder()
                        .path("rest/personal/template/create_by_id")
                        .appendQueryParameter("document_id", docId).build(),
                new Gson().toJson(json),
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<Object>(new Gson(), Object.class)
        );
    }

    /**
     * Deletes by POST with the id in the query and no body.
     */
    public void deleteTemplate(String id) {
        request(
                new Uri.Builder()
                        .path("rest/personal/template/delete")
                        .appendQueryParameter("template_id", id).build(),
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<Object>(new Gson(), Object.class)
        );
    }

    /**
     * The get_by_id endpoint is shared by the next four methods, each reading the reply into a
     * different model; the caller must choose the one matching the template's kind.
     */
    public TransferCurrDocument getTransferTemplate(String templateId) {
        return request(
                new Uri.Builder()
                        .path("rest/personal/template/get_by_id")
                        .appendQueryParameter("template_id", templateId).build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new GsonParser<TransferCurrDocument>(new Gson(), TransferCurrDocument.class)
        );
    }

    /**
     * Reads the same template endpoint into the self-transfer DocumentModel.
     */
    public com.zalvilix.gosbankmobile.model.selftransfer.DocumentModel getSelfTransferTemplate(String templateId) {
        return request(
                new Uri.Builder()
                        .path("rest/personal/template/get_by_id")
                        .appendQueryParameter("template_id", templateId).build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new GsonParser<com.zalvilix.gosbankmobile.model.selftransfer.DocumentModel>(new Gson(), com.zalvilix.gosbankmobile.model.selftransfer.DocumentModel.class)
        );
    }

    /**
     * Reads the same template endpoint into MoneyTransferDocument.
     */
    public MoneyTransferDocument getMoneyTransferTemplate(String templateId) {
        return request(
                new Uri.Builder()
                        .path("rest/personal/template/get_by_id")
                        .appendQueryParameter("template_id", templateId).build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new GsonParser<MoneyTransferDocument>(new Gson(), MoneyTransferDocument.class)
        );
    }

    /**
     * Reads the same template endpoint into TransferByPhoneDocumentModel.
     */
    public TransferByPhoneDocumentModel getPhoneTransferTemplate(String templateId) {
        return request(
                new Uri.Builder()
                        .path("rest/personal/template/get_by_id")
                        .appendQueryParameter("template_id", templateId).build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new GsonParser<TransferByPhoneDocumentModel>(new Gson(), TransferByPhoneDocumentModel.class)
        );
    }



    /**
     * Reads the same template endpoint into the rouble-transfer DocumentModel.
     */
    public DocumentModel getTemplateDocument(String templateId) {
        return request(
                new Uri.Builder()
                        .path("rest/personal/template/get_by_id")
                        .appendQueryParameter("template_id", templateId).build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new GsonParser<DocumentModel>(new Gson(), DocumentModel.class)
        );
    }

    /**
     * The same endpoint as createPhoneTransfer with mode=commission.
     */
    public Commission getPhoneTransferCommission(TransferByPhoneDocumentModel document) {
        Gson gson = new GsonBuilder().create();
        String jsonStr = gson.toJson(document);

        return requestWithBody(
                new Uri.Builder()
                        .path("rest/personal/document/create/transfer_by_phone")
                        .appendQueryParameter("mode", "commission")
                        .build(),
                jsonStr,
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<Commission>(gson, Commission.class)
        );
    }

    /**
     * Always sends the status list from getListOfStatuses, so a subclass override changes this
     * filter. Types go in only when non-null.
     */
    public List<LastDocument> getRecentLastDocuments(String docTypes, String maxEntries) {
        Uri.Builder builder = new Uri.Builder();
        builder.path("rest/personal/last_documents");
        builder.appendQueryParameter("number_of_entries", maxEntries);
        builder.appendQueryParameter("list_of_statuses", getListOfStatuses());

        if (docTypes != null) {
            builder.appendQueryParameter("point_of_reference", docTypes);
        }

        return request(builder.build(), HttpMethod.GET, AuthMode.SECURED, new RecentDocumentsParser());
    }

    /**
     * gateType is fixed at 5 in this call and in getUsefulTip. The id is unboxed into
     * Long.toString, so a null id throws NullPointerException before sending.
     */
    public void markTipNotShown(String docModule, String docType, Long id) {
        request(
                new Uri.Builder()
                        .path("rest/personal/usefultip/not_show")
                        .appendQueryParameter("doc_module", docModule)
                        .appendQueryParameter("doc_type", docType)
                        .appendQueryParameter("gateType", Integer.toString(5))
                        .appendQueryParameter("id", Long.toString(id))
                        .build(),
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<Object>(new Gson(), Object.class)
        );
    }

    /**
     * UsefulTipDeserializer reads the whole UsefulTip, not just nested members.
     */
    public UsefulTip getUsefulTip(String docModule, String docType) {
        return request(
                new Uri.Builder()
                        .path("rest/personal/usefultip/get")
                        .appendQueryParameter("doc_module", docModule)
                        .appendQueryParameter("doc_type", docType)
                        .appendQueryParameter("gateType", Integer.toString(5))
                        .build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new GsonParser<UsefulTip>(
                        new GsonBuilder()
                                .registerTypeAdapter(UsefulTip.class, new UsefulTip.UsefulTipDeserializer())
                                .create(),
                        UsefulTip.class
                )
        );
    }

    /**
     * The accountId argument is sent as cardNum and the reason as description; both are required,
     * because JsonPrimitive rejects null.
     */
    public BlockingDocument lockCard(String accountId, String reason) {
        JsonObject requestObject = new JsonObject();
        requestObject.add("cardNum", new JsonPrimitive(accountId));
        requestObject.add("description", new JsonPrimitive(reason));

        String requestText = new Gson().toJson(requestObject);

        return requestWithBody(
                new Uri.Builder()
                        .path("rest/personal/request/process/lock_card_request")
                        .build(),
                requestText,
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<BlockingDocument>(new Gson(), BlockingDocument.class)
        );
    }

    /**
     * Public directory service: the body is a bare JSON array, and Arrays.asList gives a
     * fixed-size list.
     */
    public List<CardReopeningReason> getCardReopeningReasons() {
        return request(
                new Uri.Builder()
                        .path("public/json")
                        .appendQueryParameter("service", "reopen_card_reasons")
                        .build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                new ResponseParser<List<CardReopeningReason>>() {

                    @Override
                    public List<CardReopeningReason> parse(String text) {
                        List<CardReopeningReason> result;
                        Gson gson = new Gson();

                        result = Arrays.asList(
                                gson.fromJson(text, CardReopeningReason[].class)
                        );

                        return result;
                    }

                }
        );
    }

    /**
     * Same pattern as getCardReopeningReasons, using the lock_card_reasons service.
     */
    public List<CardBlockingReason> getCardBlockingReasons() {
        return request(
                new Uri.Builder()
                        .path("public/json")
                        .appendQueryParameter("service", "lock_card_reasons")
                        .build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                new ResponseParser<List<CardBlockingReason>>() {
                    @Override
                    public List<CardBlockingReason> parse(String text) {
                        List<CardBlockingReason> result;
                        Gson gson = new Gson();

                        result = Arrays.asList(
                                gson.fromJson(text, CardBlockingReason[].class)
                        );

                        return result;

                    }
                }
        );
    }

    /**
     * Posts an empty object to selffree with mode=products; Products and DocumentSetting[] use
     * custom deserializers.
     */
    public SelfTransferParameters getSelfTransferProducts() {
        String jsonString = "{}";
        return requestWithBody(
                new Uri.Builder()
                        .path("rest/personal/document/create/selffree")
                        .appendQueryParameter("mode", "products")
                        .build(),
                jsonString,
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<SelfTransferParameters>(
                        new GsonBuilder()
                                .registerTypeAdapter(Products.class, new ProductsDeserializer())
                                .registerTypeAdapter(DocumentSetting[].class, new DocumentSettingArrayDeserializer())
                                .create(),
                        SelfTransferParameters.class
                )
        );
    }

    /**
     * Same reply type and adapters as getSelfTransferProducts, but read from the doc_pay_credit
     * path with no mode parameter.
     */
    public SelfTransferParameters getSelfTransferParameters() {
        String jsonString = "{}";
        return requestWithBody(
                new Uri.Builder()
                        .path("rest/personal/document/create/doc_pay_credit")
                        .build(),
                jsonString,
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<SelfTransferParameters>(
                        new GsonBuilder()
                                .registerTypeAdapter(Products.class, new ProductsDeserializer())
                                .registerTypeAdapter(DocumentSetting[].class, new DocumentSettingArrayDeserializer())
                                .create(),
                        SelfTransferParameters.class
                )
        );
    }

    /**
     * Asks the server how to compare the two currencies for a selffree transfer; both go in the
     * query.
     */
    public CurrencyComparison getSelfFreeCurrency(String debitCurrency, String creditCurrency) {
        return request(
                new Uri.Builder()
                        .path("rest/personal/conversion/define_selffree_currency")
                        .appendQueryParameter("debit_currency", debitCurrency)
                        .appendQueryParameter("credit_currency", creditCurrency)
                        .build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new GsonParser<CurrencyComparison>(
                        new Gson(),
                        CurrencyComparison.class
                )

        );
    }

    /**
     * Unlike the other product lookups this is a GET with no body, on the transfer_services path.
     */
    public TransferProducts getTransferProducts() {
        return request(
                new Uri.Builder()
                        .path("rest/personal/transfer_services/products")
                        .build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new GsonParser<TransferProducts>(
                        new GsonBuilder()
                                .registerTypeAdapter(Products.class, new ProductsDeserializer())
                                .registerTypeAdapter(DocumentSetting[].class, new DocumentSettingArrayDeserializer())
                                .create(),
                        TransferProducts.class
                )
        );
    }

    /**
     * Posts an empty object to pay_transfer_curr with no mode parameter, reading products and
     * settings through the custom deserializers.
     */
    public TransferProducts getCurrTransferProducts() {
        String jsonString = "{}";
        return requestWithBody(
                new Uri.Builder()
                        .path("rest/personal/document/create/pay_transfer_curr")
                        .build(),
                jsonString,
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<TransferProducts>(
                        new GsonBuilder()
                                .registerTypeAdapter(Products.class, new ProductsDeserializer())
                                .registerTypeAdapter(DocumentSetting[].class, new DocumentSettingArrayDeserializer())
                                .create(),
                        TransferProducts.class
                )
        );
    }

    /**
     * Posts an empty object to transfer_by_phone with mode=products.
     */
    public TransferProducts getPhoneTransferProducts() {
        JsonObject jsonObject = new JsonObject();
        return requestWithBody(
                new Uri.Builder()
                        .path("rest/personal/document/create/transfer_by_phone")
                        .appendQueryParameter("mode", "products")
                        .build(),
                new Gson().toJson(jsonObject),
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<TransferProducts>(
                        new GsonBuilder()
                                .registerTypeAdapter(Products.class, new ProductsDeserializer())
                                .registerTypeAdapter(DocumentSetting[].class, new DocumentSettingArrayDeserializer())
                                .create(),
                        TransferProducts.class
                )
        );
    }

    /**
     * Every filter is optional; with none set the service is called with only service=banks_int.
     * The bare array reply becomes a mutable list.
     */
    public List<InterBankInfo> getInterBanks(Long id, String swiftCode, String name) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.path("public/json").appendQueryParameter("service", "banks_int");

        if (id != null) {
            uriBuilder.appendQueryParameter("id", String.valueOf(id));
        }
        if (!TextUtils.isEmpty(swiftCode)) {
            uriBuilder.appendQueryParameter("swift", swiftCode);
        }
        if (!TextUtils.isEmpty(name)) {
            uriBuilder.appendQueryParameter("name", name);
        }

        return request(
                uriBuilder.build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                new ResponseParser<List<InterBankInfo>>() {
                    @Override
                    public List<InterBankInfo> parse(String text) {
                        Gson gson = new Gson();

                        return new ArrayList<InterBankInfo>(
                                Arrays.asList(
                                        gson.fromJson(text, InterBankInfo[].class)
                                )
                        );
                    }
                }
        );

    }

    /**
     * The body must be a bare JSON array; it is copied into a mutable ArrayList.
     */
    public List<PayIdentityDocType> getIdentityDocTypes() {
        return request(
                new Uri.Builder()
                        .path("public/json")
                        .appendQueryParameter("service", "ru_rko_identity_doc_type_taxes")
                        .build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                s -> {
                    Gson gson = new Gson();

                    return new ArrayList<PayIdentityDocType>(
                            Arrays.asList(
                                    gson.fromJson(s, PayIdentityDocType[].class)
                            )
                    );
                }
        );
    }


    /**
     * Same bare-array pattern, using the ru_rko_nds_type service.
     */
    public List<NDS> getNdsTypes() {
        return request(
                new Uri.Builder()
                        .path("public/json")
                        .appendQueryParameter("service", "ru_rko_nds_type")
                        .build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                new ResponseParser<List<NDS>>() {

                    @Override
                    public List<NDS> parse(String text) {

                        Gson gson = new Gson();

                        return new ArrayList<NDS>(
                                Arrays.asList(
                                        gson.fromJson(text, NDS[].class)
                                )
                        );

                    }

                }
        );
    }

    /**
     * The query text goes in as code and the limit as max_record_count; both are always sent.
     */
    public List<PayStat> getKbkList(String query, int maxRecords) throws AppException {
        return request(
                new Uri.Builder()
                        .path("public/json")
                        .appendQueryParameter("service", "pay_kbk")
                        .appendQueryParameter("code", query)
                        .appendQueryParameter("max_record_count", Integer.toString(maxRecords))
                        .build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                new ResponseParser<List<PayStat>>() {

                    @Override
                    public List<PayStat> parse(String text) {

                        Gson gson = new Gson();

                        return new ArrayList<PayStat>(
                                Arrays.asList(
                                        gson.fromJson(text, PayStat[].class)
                                )
                        );

                    }

                }
        );
    }

    /**
     * Each search value is added only when non-empty: code, name, mnemo2 and mnemo3.
     */
    public List<CountryInfo> getCountries(String code, String fullNameQuery, String shortCode2Query, String shortCode3Query) {
        Uri.Builder uriBuilder = new Uri.Builder()
                .path("public/json")
                .appendQueryParameter("service", "country");

        if (!TextUtils.isEmpty(code)) {
            uriBuilder.appendQueryParameter("code", code);
        }
        if (!TextUtils.isEmpty(fullNameQuery)) {
            uriBuilder.appendQueryParameter("name", fullNameQuery);
        }
        if (!TextUtils.isEmpty(shortCode2Query)) {
            uriBuilder.appendQueryParameter("mnemo2", shortCode2Query);
        }
        if (!TextUtils.isEmpty(shortCode3Query)) {
            uriBuilder.appendQueryParameter("mnemo3", shortCode3Query);
        }

        return request(
                uriBuilder.build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                s -> {

                    Gson gson = new Gson();

                    return new ArrayList<CountryInfo>(
                            Arrays.asList(
                                    gson.fromJson(s, CountryInfo[].class)
                            )
                    );

                }
        );

    }

    /**
     * The BIK is always sent, even when empty; the bare array reply becomes a mutable list.
     */
    public List<Bank> getBanksByBik(String searchBik) {
        return request(
                new Uri.Builder()
                        .path("public/json")
                        .appendQueryParameter("service", "banks_ru")
                        .appendQueryParameter("bik", searchBik)
                        .build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                new ResponseParser<List<Bank>>() {
                    @Override
                    public List<Bank> parse(String text) {
                        Gson gson = new Gson();

                        return new ArrayList<Bank>(
                                Arrays.asList(
                                        gson.fromJson(text, Bank[].class)
                                )
                        );
                    }

                }
        );
    }

    /**
     * Fixes the context to "personal", giving the path rest/personal/notify/xmpp/change_address.
     */
    public void changeDeviceAddressDefault(String pushId, String deviceId) throws AppException {
        changeDeviceAddress(pushId, deviceId, "personal");
    }

    /**
     * The context string is put into the path as-is, between "rest/" and the notify segment.
     */
    private void changeDeviceAddress(String pushId, String deviceId, String context) {
        request(
                new Uri.Builder()
                        .path("rest/" + context + "/notify/xmpp/change_address")
                        .appendQueryParameter("device_id", deviceId)
                        .appendQueryParameter("push_id", pushId)
                        .build(),
                HttpMethod.PUT,
                AuthMode.SECURED,
                new GsonParser<Object>(new Gson(), Object.class)
        );
    }

    /**
     * Bare-array directory of currency commission types, read into a mutable list.
     */
    public List<CurrencyTransferCommission> getCurrencyCommissionTypes() {
        return request(
                new Uri.Builder()
                        .path("public/json")
                        .appendQueryParameter("service", "cur_rko_commissiontype")
                        .build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                s -> {
                    Gson gson = new Gson();

                    return new ArrayList<CurrencyTransferCommission>(
                            Arrays.asList(
                                    gson.fromJson(s, CurrencyTransferCommission[].class)
                            )
                    );
                }
        );
    }

    /**
     * Bare-array directory of currencies, read into a mutable list.
     */
    public List<Currency> getCurrencies() {
        return request(
                new Uri.Builder()
                        .path("public/json")
                        .appendQueryParameter("service", "currency")
                        .build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                s -> {
                    Gson gson = new Gson();

                    return new ArrayList<Currency>(
                            Arrays.asList(
                                    gson.fromJson(s, Currency[].class)
                            )
                    );
                }
        );
    }

    /**
     * Sent over the public client. The three values map to cloud_id, event_id and push_status, and
     * all must be non-null for JsonPrimitive.
     */
    public void updatePushStatus(String userId, String messageId, String status) {
        JsonObject json = new JsonObject();
        json.add("cloud_id", new JsonPrimitive(userId));
        json.add("event_id", new JsonPrimitive(messageId));
        json.add("push_status", new JsonPrimitive(status));

        requestWithBody(
                new Uri.Builder()
                        .path("public/json")
                        .appendQueryParameter("service", "push_status")
                        .build(),
                new Gson().toJson(json),
                HttpMethod.POST,
                AuthMode.PUBLIC,
                new GsonParser<Object>(new Gson(), Object.class)
        );
    }

    /**
     * With both codes in the query the reply is read as a single CurrencyRate.
     */
    public CurrencyRate getCurrencyRate(String baseCURR, String counterCurr) {
        return request(
                new Uri.Builder()
                        .path("rest/public/currency_rate")
                        .appendQueryParameter("baseCurrencyCode", baseCURR)
                        .appendQueryParameter("counterCurrencyCode", counterCurr)
                        .build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                new GsonParser<CurrencyRate>(new Gson(), CurrencyRate.class)
        );
    }

    /**
     * The same path without parameters returns a list under currencyRates; a missing member, empty
     * text or the literal "null" gives an empty list.
     */
    public List<CurrencyRate> getCurrencyRates() {
        return request(
                new Uri.Builder()
                        .path("rest/public/currency_rate")
                        .build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                new ResponseParser<List<CurrencyRate>>() {
                    @Override
                    public List<CurrencyRate> parse(String text) {
                        List<CurrencyRate> rates = new ArrayList<>();

                        if (!TextUtils.isEmpty(text)) {
                            if (text.equals("null")) return rates;

                            JsonElement ratesJson = new JsonParser().parse(text).getAsJsonObject().get("currencyRates");

                            if (ratesJson != null) {
                                if (ratesJson.isJsonArray()) {
                                    rates.addAll(Arrays.asList(new Gson().fromJson(ratesJson, CurrencyRate[].class)));
                                } else {
                                    rates.add(new Gson().fromJson(ratesJson, CurrencyRate.class));
                                }
                            }
                        }

                        return rates;
                    }
                }
        );
    }

    /**
     * Reads a PingResult from the pfm ping path over the secure client.
     */
    public PingResult getPfmPing() {
        return request(
                new Uri.Builder().path("rest/personal/pfm/ping").build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new GsonParser<PingResult>(new Gson(), PingResult.class)
        );
    }

    /**
     * The whole request model is serialized as the body; StatisticsParser reads the reply.
     */
    public List<Statistic> getStatistics(Model requestModel) {
        String jsonRequest = new Gson().toJson(requestModel);

        return requestWithBody(
                new Uri.Builder().path("rest/personal/pfm/stat").build(),
                jsonRequest,
                HttpMethod.POST,
                AuthMode.SECURED,
                new StatisticsParser()
        );
    }

    /**
     * Registers a PIN for a device. The salted hash goes out as salted_pin in the query of a PUT
     * with no body; an empty device id fails locally as in confirmPin.
     */
    public ConfirmationInfo registerPin(
            String username,
            String deviceId,
            String hash,
            String newDeviceName
    ) throws AppException {
        if (TextUtils.isEmpty(deviceId)) {
            throw AppExceptions.withCause(MyApplication.getInstance().getString(R.string.error_service_unavailable), new IllegalArgumentException("Device id can't be empty"));
        }

        return request(
                new Uri.Builder()
                        .path("rest/personal/pin/register")
                        .appendQueryParameter("username", username)
                        .appendQueryParameter("device_id", deviceId)
                        .appendQueryParameter("device_name", newDeviceName)
                        .appendQueryParameter("salted_pin", hash)
                        .build(),
                HttpMethod.PUT,
                AuthMode.SECURED,
                new GsonParser<ConfirmationInfo>(
                        new GsonBuilder()
                                .registerTypeAdapter(
                                        new TypeToken<List<ConfirmationInfo.Token>>() {
                                        }.getType(),
                                        new ConfirmationTokenListDeserializer()
                                )
                                .create(),
                        ConfirmationInfo.class
                )
        );

    }

    /**
     * Delegates with a null token id, so no token_id parameter is sent.
     */
    public ConfirmationResult confirmDocument(String id, String context, String result) {
        return confirmDocumentCheck(id, context, result, null);
    }

    /**
     * doc_id, type and result are always sent; token_id only when non-empty. The call is a PUT
     * with no body.
     */
    public ConfirmationResult confirmDocumentCheck(String docId, String context, String result, String tokenId) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.path("rest/personal/document/confirmation/check");
        uriBuilder.appendQueryParameter("doc_id", docId);
        uriBuilder.appendQueryParameter("type", context);
        uriBuilder.appendQueryParameter("result", result);
        if (!TextUtils.isEmpty(tokenId)) {
            uriBuilder.appendQueryParameter("token_id", tokenId);
        }

        return request(uriBuilder.build(), HttpMethod.PUT, AuthMode.SECURED, new GsonParser<ConfirmationResult>(new Gson(), ConfirmationResult.class));
    }

    /**
     * Requests confirmation data for a document; the reply uses the same token-list deserializer
     * as registerPin.
     */
    public ConfirmationInfo requestDocumentConfirmation(String docId) {
        return request(
                new Uri.Builder()
                        .path("rest/personal/document/confirmation/request")
                        .appendQueryParameter("doc_id", docId)
                        .build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new GsonParser<ConfirmationInfo>(
                        new GsonBuilder()
                                .registerTypeAdapter(
                                        new TypeToken<List<ConfirmationInfo.Token>>() {
                                        }.getType(),
                                        new ConfirmationTokenListDeserializer()
                                )
                                .create(),
                        ConfirmationInfo.class
                )
        );
    }

    /**
     * Rejects an empty device id locally before requesting the PIN parameters.
     */
    public PinParameters getPinParameters(String username, String deviceId) throws AppException {
        if (TextUtils.isEmpty(deviceId)) {
            throw AppExceptions.withCause(MyApplication.getInstance().getString(R.string.error_service_unavailable), new IllegalArgumentException("Device id can't be empty"));
        }

        return request(
                new Uri.Builder()
                        .path("rest/personal/pin/request_parameters")
                        .appendQueryParameter("username", username)
                        .appendQueryParameter("device_id", deviceId)
                        .build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new GsonParser<PinParameters>(new Gson(), PinParameters.class)
        );
    }

    /**
     * Posts to open_contr with mode=products; progContrId goes in the body only when the id is
     * non-empty.
     */
    public OpenDepositParameters getDepositParameters(String id) {
        JsonObject json = new JsonObject();
        if (!TextUtils.isEmpty(id)) {
            json.addProperty("progContrId", id);
        }

        return requestWithBody(
                new Uri.Builder()
                        .path("rest/personal/request/process/open_contr")
                        .appendQueryParameter("mode", "products")
                        .build(),
                new Gson().toJson(json),
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<OpenDepositParameters>(
                        new GsonBuilder()
                                .registerTypeAdapter(Products.class, new ProductsDeserializer())
                                .registerTypeAdapter(DocumentSetting[].class, new DocumentSettingArrayDeserializer())
                                .create(),
                        OpenDepositParameters.class
                )
        );
    }

    /**
     * Posts an empty object to open_contr with no mode. Only the DocumentSetting[] deserializer is
     * registered here, not the Products one.
     */
    public OpenDepositParameters getOpenDepositParameters() {
        JsonObject json = new JsonObject();

        return requestWithBody(
                new Uri.Builder()
                        .path("rest/personal/request/process/open_contr")
                        .build(),
                new Gson().toJson(json),
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<OpenDepositParameters>(
                        new GsonBuilder()
                                .registerTypeAdapter(DocumentSetting[].class, new DocumentSettingArrayDeserializer())
                                .create(),
                        OpenDepositParameters.class
                )
        );
    }

    /**
     * Uses the "personal" context for the device registration path.
     */
    public void registerDefaultDevice(String regKey, String deviceId, String deviceName) {
        registerDevice(regKey, deviceId, deviceName, "personal");
    }

    /**
     * Sends device id, name, push id and the value from getPushPlatform as query parameters of a
     * PUT with no body.
     */
    public void registerDevice(String regKey, String deviceId, String deviceName, String context) {
        request(
                new Uri.Builder().path("rest/" + context + "/notify/xmpp/registration_device")
                        .appendQueryParameter("device_id", deviceId)
                        .appendQueryParameter("device_name", deviceName)
                        .appendQueryParameter("push_id", regKey)
                        .appendQueryParameter("platform", getPushPlatform())
                        .build(),
                HttpMethod.PUT,
                AuthMode.SECURED,
                new GsonParser<Object>(new Gson(), Object.class)
        );
    }

    /**
     * Public and non-final, so a subclass can change the platform value that registerDevice sends.
     */
    public String getPushPlatform() {
        return "firebase";
    }

    /**
     * Uses the "personal" context for unsubscribing.
     */
    public void unsubscribeDefaultDevice(String deviceId) {
        unsubscribeDevice(deviceId, "personal");
    }

    /**
     * Uses DELETE through request, which builds the no-argument PlainRequest.
     */
    public void unsubscribeDevice(String deviceId, String context) {
        request(
                new Uri.Builder()
                        .path("rest/" + context + "/notify/xmpp/unsubscribe_device")
                        .appendQueryParameter("device_id", deviceId)
                        .build(),
                HttpMethod.DELETE,
                AuthMode.SECURED,
                new GsonParser<Object>(new Gson(), Object.class)
        );
    }

    /**
     * Uses the "personal" context for the device check.
     */
    public DeviceForPush checkDefaultDevice(String regKey, String deviceId) throws AppException {
        return checkDevice(regKey, deviceId, "personal");
    }

    /**
     * Reads the server's record of this device and push id as a DeviceForPush.
     */
    public DeviceForPush checkDevice(String regKey, String deviceId, String context) {
        return request(
                new Uri.Builder()
                        .path("rest/" + context + "/notify/xmpp/check_device")
                        .appendQueryParameter("device_id", deviceId)
                        .appendQueryParameter("push_id", regKey)
                        .build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new GsonParser<DeviceForPush>(new Gson(), DeviceForPush.class)
        );
    }

    /**
     * Thin wrapper that sends the status "read" through updatePushStatus.
     */
    public void markRead(String registrationKey, String requestId) {
        updatePushStatus(registrationKey, requestId, "read");
    }

    /**
     * Thin wrapper that sends the status "delivered" through updatePushStatus.
     */
    public void markDelivered(String registrationKey, String requestId) {
        updatePushStatus(registrationKey, requestId, "delivered");
    }

    /**
     * Public catalogue of product groups, read from a bare array into a mutable list.
     */
    public List<BankOfferGroup> getProductGroups() {
        String serviceName = "products";
        String format = "public/json";

        return request(
                new Uri.Builder()
                        .path(format)
                        .appendQueryParameter("service", serviceName)
                        .build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                s -> {

                    Gson gson = new Gson();

                    return new ArrayList<BankOfferGroup>(
                            Arrays.asList(
                                    gson.fromJson(s, BankOfferGroup[].class)
                            )
                    );

                }
        );
    }

    /**
     * Deposit offers come back as a fixed-size list from Arrays.asList, unlike the mutable lists
     * of the directory calls above.
     */
    public List<DepositOffer> getDepositOffers() {
        String serviceName = "prog_contr_fl";
        String format = "public/json";

        return request(
                new Uri.Builder()
                        .path(format)
                        .appendQueryParameter("service", serviceName)
                        .build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                new ResponseParser<List<DepositOffer>>() {
                    @Override
                    public List<DepositOffer> parse(String str) {
                        Gson gson = new Gson();

                        return Arrays.asList(gson.fromJson(str, DepositOffer[].class));
                    }
                }
        );
    }

    /**
     * Checks the secured session; the reply is dropped, and only an exception signals failure.
     */
    public void ping() {
        request(
                new Uri.Builder().path("rest/personal/ping").build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new GsonParser<Object>(new Gson(), Object.class)
        );
    }

    /**
     * Account offers, returned as a fixed-size list.
     */
    public List<AccountOffer> getAccountOffers() {
        String serviceName = "prog_acc";
        String format = "public/json";

        return request(
                new Uri.Builder()
                        .path(format)
                        .appendQueryParameter("service", serviceName)
                        .build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                new ResponseParser<List<AccountOffer>>() {
                    @Override
                    public List<AccountOffer> parse(String json) {
                        Gson gson = new Gson();
                        return Arrays.asList(gson.fromJson(json, AccountOffer[].class));
                    }
                }
        );
    }

    /**
     * Card offers, returned as a fixed-size list.
     */
    public List<CardOffer> getCardOffers() {
        String serviceName = "progcard";
        String format = "public/json";

        return request(
                new Uri.Builder()
                        .path(format)
                        .appendQueryParameter("service", serviceName)
                        .build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                new ResponseParser<List<CardOffer>>() {
                    @Override
                    public List<CardOffer> parse(String json) {
                        Gson gson = new Gson();
                        return Arrays.asList(gson.fromJson(json, CardOffer[].class));
                    }
                }
        );
    }


    /**
     * Credit offers, returned as a fixed-size list.
     */
    public List<CreditOffer> getCreditOffers() {
        String serviceName = "credit_type";
        String format = "public/json";

        return request(
                new Uri.Builder()
                        .path(format)
                        .appendQueryParameter("service", serviceName)
                        .build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                json -> {
                    Gson gson = new Gson();
                    return Arrays.asList(gson.fromJson(json, CreditOffer[].class));
                }
        );
    }

    /**
     * Bank offices from the banks service, copied into a mutable list.
     */
    public List<BankOffice> getBankOffices() throws AppException {
        String serviceName = "banks";
        String format = "public/json";

        return request(
                new Uri.Builder()
                        .path(format)
                        .appendQueryParameter("service", serviceName)
                        .build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                new ResponseParser<List<BankOffice>>() {
                    @Override
                    public List<BankOffice> parse(String json) {
                        return new ArrayList<BankOffice>(
                                Arrays.asList(
                                        new Gson().fromJson(json, BankOffice[].class)
                                )
                        );
                    }
                }
        );
    }

    /**
     * Reads the system property resource SERVICES/FL with a default Gson.
     */
    public SystemServices getSystemServices() {
        GsonBuilder builder = new GsonBuilder();

        Gson gson = builder.create();

        return request(
                new Uri.Builder()
                        .path("rest/personal/system/property")
                        .appendQueryParameter("resource", "SERVICES/FL")
                        .build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new GsonParser<SystemServices>(gson, SystemServices.class)
        );
    }

    /**
     * The block reason goes in the body only when non-empty; otherwise an empty object is posted.
     */
    public void blockUser(String reason) {
        JsonObject data = new JsonObject();

        if (!TextUtils.isEmpty(reason)) {
            data.add("blockReason", new JsonPrimitive(reason));
        }

        requestWithBody(
                new Uri.Builder()
                        .path("rest/personal/user/block")
                        .build(),
                new Gson().toJson(data),
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<Object>(new Gson(), Object.class)
        );
    }

    /**
     * The pay_stat, pay_ground and pay_taxperiod services all return bare arrays read as PayStat.
     */
    public List<PayStat> getPayStats() {
        String serviceName = "pay_stat";
        String format = "public/json";

        return request(
                new Uri.Builder()
                        .path(format)
                        .appendQueryParameter("service", serviceName)
                        .build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                new ResponseParser<List<PayStat>>() {
                    @Override
                    public List<PayStat> parse(String json) {
                        Gson gson = new Gson();
                        return new ArrayList<PayStat>(
                                Arrays.asList(
                                        gson.fromJson(json, PayStat[].class)
                                )
                        );
                    }
                }
        );
    }


    /**
     * Same PayStat model as getPayStats, from the pay_ground service.
     */
    public List<PayStat> getPayGroundList() {
        String serviceName = "pay_ground";
        String format = "public/json";

        return request(
                new Uri.Builder()
                        .path(format)
                        .appendQueryParameter("service", serviceName)
                        .build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                new ResponseParser<List<PayStat>>() {
                    @Override
                    public List<PayStat> parse(String json) {
                        Gson gson = new Gson();
                        return new ArrayList<PayStat>(
                                Arrays.asList(
                                        gson.fromJson(json, PayStat[].class)
                                )
                        );
                    }
                }
        );
    }

    /**
     * Same PayStat model again, from the pay_taxperiod service.
     */
    public List<PayStat> getPayTaxPeriods() {
        String serviceName = "pay_taxperiod";
        String format = "public/json";

        return request(
                new Uri.Builder()
                        .path(format)
                        .appendQueryParameter("service", serviceName)
                        .build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                new ResponseParser<List<PayStat>>() {
                    @Override
                    public List<PayStat> parse(String json) {
                        Gson gson = new Gson();
                        return new ArrayList<PayStat>(
                                Arrays.asList(
                                        gson.fromJson(json, PayStat[].class)
                                )
                        );
                    }
                }
        );
    }

    /**
     * The top-level reply may be an array or a single object; BankBranchTypeAdapter reads the
     * BankBranchType values inside each branch.
     */
    public List<BankBranch> getAtms() {
        String serviceName = "atms";
        String format = "public/json";

        return request(
                new Uri.Builder()
                        .path(format)
                        .appendQueryParameter("service", serviceName)
                        .build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                new ResponseParser<List<BankBranch>>() {
                    @Override
                    public List<BankBranch> parse(String json) {
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(BankBranchType.class, new BankBranchTypeAdapter())
                                .create();

                        JsonElement branchesJson;
                        List<BankBranch> branches = new ArrayList<BankBranch>();

                        JsonParser jsonParser = new JsonParser();

                        branchesJson = jsonParser.parse(json);

                        if (branchesJson.isJsonArray()) {
                            BankBranch[] bankBranches = gson.fromJson(branchesJson, BankBranch[].class);
                            branches.addAll(Arrays.asList(bankBranches));
                        } else {
                            branches.add(gson.fromJson(branchesJson, BankBranch.class));
                        }
                        return branches;
                    }
                }
        );
    }

    /**
     * Same array-or-object handling as getAtms but with a plain Gson and BankContact.
     */
    public List<BankContact> getContacts() {
        String serviceName = "contacts";
        String format = "public/json";

        return request(
                new Uri.Builder()
                        .path(format)
                        .appendQueryParameter("service", serviceName)
                        .build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                new ResponseParser<List<BankContact>>() {
                    @Override
                    public List<BankContact> parse(String json) {
                        Gson gson = new Gson();
                        JsonElement branchesJson;
                        List<BankContact> branches = new ArrayList<BankContact>();

                        JsonParser jsonParser = new JsonParser();

                        branchesJson = jsonParser.parse(json);

                        if (branchesJson.isJsonArray()) {
                            BankContact[] bankBranches = gson.fromJson(branchesJson, BankContact[].class);
                            branches.addAll(Arrays.asList(bankBranches));
                        } else {
                            branches.add(gson.fromJson(branchesJson, BankContact.class));
                        }
                        return branches;
                    }
                }
        );
    }

    /**
     * Posts the new password hash, salt and algorithm name to the same v2 path that
     * changePasswordV2 calls with an empty body; this reply is read as
     * ChangePasswordConfirmationInfo with the token-list deserializer.
     */
    public ChangePasswordConfirmationInfo requestPasswordChangeV2(
            String hashedPassword,
            String salt,
            String hashAlgType
    ) {
        String path = "rest/personal/userlogindata/passwd/change/request/v2";

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.path(path);

        JsonObject bodyObject = new JsonObject();

        bodyObject.addProperty("newHashedPassword", hashedPassword);
        bodyObject.addProperty("newSalt", salt);
        bodyObject.addProperty("newHashAlg", hashAlgType);

        String bodyText = new GsonBuilder().create().toJson(bodyObject);

        return requestWithBody(
                uriBuilder.build(),
                bodyText,
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<>(
                        new GsonBuilder()
                                .registerTypeAdapter(
                                        new TypeToken<List<ConfirmationInfo.Token>>() {
                                        }.getType(),
                                        new ConfirmationTokenListDeserializer()
                                )
                                .create(),
                        ChangePasswordConfirmationInfo.class
                )
        );
    }

    /**
     * The credit program id goes in the body as the JSON number progId.
     */
    public IdDocument openCredit(long creditId) {
        Gson gson = new Gson();
        JsonObject data = new JsonObject();
        data.addProperty("progId", creditId);

        String bodyPayload = gson.toJson(data);

        return requestWithBody(
                new Uri.Builder().path("rest/personal/open_credit").build(),
                bodyPayload,
                HttpMethod.POST,
                AuthMode.SECURED,
                new GsonParser<IdDocument>(gson, IdDocument.class));
    }

    /**
     * Renames a product by PUT with id and alias in the body; both must be non-null for
     * JsonPrimitive.
     */
    public void changeProductAlias(String productId, String newAlias) {
        JsonObject data = new JsonObject();
        data.add("id", new JsonPrimitive(productId));
        data.add("alias", new JsonPrimitive(newAlias));

        requestWithBody(
                new Uri.Builder().path("rest/personal/product/change_alias").build(),
                new Gson().toJson(data),
                HttpMethod.PUT,
                AuthMode.SECURED,
                new GsonParser<Object>(new Gson(), Object.class));
    }

    /**
     * Looks up a counterparty account by account number.
     */
    public CorrAccount getCorrAccountByNumber(String accountNumber) {
        return request(
                new Uri.Builder()
                        .path("rest/personal/other_corr/acc")
                        .appendQueryParameter("account_number", accountNumber)
                        .build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new GsonParser<CorrAccount>(new Gson(), CorrAccount.class)
        );
    }

    /**
     * Looks up a counterparty account by card number on the card path.
     */
    public CorrAccount getCorrAccountByCard(String cardNumber) {
        return request(
                new Uri.Builder()
                        .path("rest/personal/other_corr/card")
                        .appendQueryParameter("card_number", cardNumber)
                        .build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new GsonParser<CorrAccount>(new Gson(), CorrAccount.class)
        );
    }

    /**
     * CreditPaymentScheduleDeserializer is bound to List<CreditPaymentSchedule>, so the schedule
     * list inside CreditPaymentData is read through it.
     */
    public CreditPaymentData getCreditPaymentSchedule(long accountId) {
        return request(
                new Uri.Builder()
                        .path("rest/personal/payment_schedule")
                        .appendQueryParameter("account_id", Long.toString(accountId))
                        .build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new GsonParser<CreditPaymentData>(
                        new GsonBuilder()
                                .registerTypeAdapter(
                                        new TypeToken<List<CreditPaymentSchedule>>() {
                                        }.getType(),
                                        new CreditPaymentScheduleDeserializer()
                                )
                                .create(),
                        CreditPaymentData.class
                )
        );
    }

    /**
     * Reads the current client's info with a default Gson.
     */
    public ClientInfo getClientInfo() {
        GsonBuilder builder = new GsonBuilder();

        Gson gson = builder.create();

        return request(
                new Uri.Builder()
                        .path("rest/personal/client_info")
                        .build(),
                HttpMethod.GET,
                AuthMode.SECURED,
                new GsonParser<ClientInfo>(gson, ClientInfo.class)
        );
    }

    /**
     * Public call, so it goes through publicClient without the secure executor.
     */
    public SystemInfoResponse getSystemInfo() {
        GsonBuilder builder = new GsonBuilder();

        Gson gson = builder.create();

        return request(
                new Uri.Builder()
                        .path("rest/public/system-info")
                        .build(),
                HttpMethod.GET,
                AuthMode.PUBLIC,
                new GsonParser<SystemInfoResponse>(gson, SystemInfoResponse.class)
        );
    }

    /**
     * Each constant returns one of the request-process paths also used by openCard, reopenCard and
     * requestOpenAccount; getDocumentSettingsByPath posts an empty body to it to read that form's
     * settings.
     */
    public enum RequestPath {
        OPEN_CARD {
            @Override
            public String getPath() {
                return "rest/personal/request/process/fl_request_open_card";
            }
        },
        REOPEN_CARD {
            @Override
            public String getPath() {
                return "rest/personal/request/process/fl_request_reopen_card";
            }
        },
        OPEN_ACCOUNT {
            @Override
            public String getPath() {
                return "rest/personal/request/process/request_open_acc";
            }
        };

        public abstract String getPath();
    }
}
