/*
 * Downloads the central bank's daily rates XML and maps it into a CBRates holding one
 * CurrencyCBRFRate per currency. performRequest opens the connection, builds a GsonXml mapper and
 * checks the HTTP status. It then decodes the body as windows-1251 and strips line breaks and
 * tabs. Each currency element is cut out with a regex and mapped separately, and that list
 * replaces the rates on the object mapped from the whole document. Every failure ends in the same
 * server-unavailable error result.
 */
package com.zalvilix.gosbankmobile.asynctask;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.model.CBRates;
import com.zalvilix.gosbankmobile.model.CurrencyCBRFRate;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BaseRequestTask;
import unnamed.ErrorReporter;
import unnamed.ResultCallback;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.stanfy.gsonxml.GsonXml;
import com.stanfy.gsonxml.GsonXmlBuilder;
import com.stanfy.gsonxml.XmlParserCreator;

import org.apache.commons.io.IOUtils;

/**
 * Reads the central bank's daily rates XML feed, served under the bank server at the path in
 * R.string.cbr_rates_path, directly over HTTP rather than through BankApiClient, so the superclass
 * gets a null api.
 */
public class CbrRatesTask extends BaseRequestTask<Void, Void, CBRates> {
    public CbrRatesTask(AuthContext authContext, ResultCallback<CBRates> onPostExecute) {
        super(null, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<CBRates> performRequest(Void... strings) {

        HttpURLConnection connection = null;

        try {
            // The URL is the configured server address with the feed path appended. A malformed
            // URL or an openConnection failure returns the error result before any reading starts.
            connection = (HttpURLConnection) new URL(MyApplication.getInstance().getPreferences().getServer()
                    + MyApplication.getInstance().getString(R.string.cbr_rates_path)).openConnection();
        } catch (Exception e) {
            return new ApiResult<>(0, 1, "Сервер временно недоступен");
        }

        try {
            XmlParserCreator parserProvider = new XmlParserCreator() {

                @Override
                public XmlPullParser createParser() {
                    // Creates a fresh pull parser factory on each call. A checked exception is
                    // rethrown as RuntimeException, which the outer catch turns into the error
                    // result, because fromXml runs inside that try.
                    try {
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        return factory.newPullParser();
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }
                }
            };

            // Rates in the feed use a comma as the decimal separator
            GsonXml mapper = new GsonXmlBuilder()
                    .wrap((new GsonBuilder())
                            .registerTypeAdapter(Double.class, new TypeAdapter<Double>() {
                                @Override
                                public void write(JsonWriter out, Double value) {
                                }

                                @Override
                                public Double read(JsonReader in) throws IOException {

                                    // With the French locale, "75,4" parses as 75.4. Text that
                                    // fails to parse is reported and the field becomes null rather
                                    // than failing the whole document.
                                    NumberFormat format = NumberFormat.getInstance(Locale.FRANCE);
                                    try {
                                        Number number = format.parse(in.nextString());
                                        return number.doubleValue();
                                    } catch (ParseException e) {
                                        ErrorReporter.report(e);
                                        return null;
                                    }
                                }
                            })).setXmlParserCreator(parserProvider)
                    .create();

            InputStream inputStream = null;
            // Responses with status 400 or above are returned as the same error result as any
            // other failure.
            if (connection.getResponseCode() >= 400) {
                return new ApiResult<>(0, 1, "Сервер временно недоступен");
            } else {
                inputStream = connection.getInputStream();
            }
            String response = null;
            if (inputStream != null) {
                // The line breaks must go because '.' in the regex below does not match a newline
                // by default. Without this, a Valute element spread over several lines would not
                // be found.
                response = IOUtils.toString(inputStream, "windows-1251")
                        .replace("\r", "")
                        .replace("\n", "")
                        .replace("\t", "");
            }

            // A missing or empty body yields this placeholder, which is still returned as a
            // success result.
            CBRates rates = new CBRates(null, "");
            if (!TextUtils.isEmpty(response)) {
                List<CurrencyCBRFRate> ratesList = new ArrayList<>();
                // The lazy .*? stops at the first closing tag, so each match is exactly one Valute
                // element. For example, two elements give two entries in document order.
                Pattern pattern = Pattern.compile("<Valute ID=\"\\S*\">.*?</Valute>");
                Matcher matcher = pattern.matcher(response);
                while (matcher.find())
                    ratesList.add(mapper.fromXml(matcher.group(), CurrencyCBRFRate.class));
                rates = mapper.fromXml(response, CBRates.class);
                rates.setRates(ratesList);
            }

            return new ApiResult<>(rates);
        } catch (Exception e) {
            return new ApiResult<>(0, 1, "Сервер временно недоступен");
        } finally {
            // Also runs after the early return for status 400 or above and after any exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
