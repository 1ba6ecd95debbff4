/*
 * Downloads a public RSS feed over HttpURLConnection rather than an api client, so null is passed
 * as the client. The body is read as UTF-8 text, flattened onto one line, and cut into <item>
 * fragments with a regex. Each fragment is then mapped to a News object by a GsonXml instance that
 * has a custom Date adapter. Every failure path returns the same error ApiResult, and once a
 * connection is opened the finally block disconnects it.
 */
package com.zalvilix.gosbankmobile.asynctask;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.zalvilix.gosbankmobile.model.News;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;

public class NewsTask extends BaseRequestTask<String, Void, List<News>> {

    public NewsTask(AuthContext authContext, ResultCallback<List<News>> callback) {
        super(null, authContext, callback);
    }

    @Override
    protected ApiResult<List<News>> performRequest(String... params) {


        HttpURLConnection urlConnection = null;

        try {

            // params[0] is the base address, and "public/rss" is appended with no separator, so
            // the base must end with a slash: "base/" becomes "base/public/rss".
            URL url = new URL(params[0] + "public/rss");
            urlConnection = (HttpURLConnection) url.openConnection();

            GsonXml s = new GsonXmlBuilder()
                    .wrap(new GsonBuilder().registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
                        @Override
                        public void write(JsonWriter out, Date value) {
                        }

                        @Override
                        public Date read(JsonReader in) throws IOException {
                            // The pattern follows the RFC 822 style used in RSS dates; Locale.US
                            // lets English day and month names parse whatever the device locale
                            // is.
                            SimpleDateFormat parser = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
                            Date date = null;
                            try {
                                // Text that does not fit the pattern leaves the date null instead
                                // of failing the whole item.
                                date = parser.parse(in.nextString().toString().trim());
                            } catch (ParseException e) {
                            }
                            return date;
                        }
                    }))
                    .setXmlParserCreator(() -> {
                        try {
                            // Checked failures from the factory are rethrown unchecked. They
                            // surface from fromXml and land in the outer catch.
                            return XmlPullParserFactory.newInstance().newPullParser();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    })
                    .create();

            String response = null;

            // Status 400 and above gives the same error result as any other failure.
            if (urlConnection.getResponseCode() >= 400) {
                // Returning here still runs the finally block, so the connection is closed.
                return new ApiResult<>(0, 1, "Не удалось получить данные.");
            }
            InputStream inputStream = urlConnection.getInputStream();

            if (inputStream != null) {

                try {
                    // A read failure leaves response null, which leads to an empty list rather
                    // than an error result.
                    response = IOUtils.toString(inputStream, Charsets.UTF_8);
                } catch (Exception e) {

                }
            }

            List<News> newsList = new ArrayList<>();



            if (!TextUtils.isEmpty(response)) {

                // Line breaks are removed first because '.' in the pattern does not match
                // newlines, so an item spanning several lines would not be found otherwise. Text
                // inside items loses its line breaks too, with no space put in their place.
                response = stripLineBreaksAndTabs(response);
                Pattern p = Pattern.compile("<item>.*?</item>");
                Matcher m = p.matcher(response);

                // The lazy quantifier matches each item separately, so two items give two
                // fragments instead of one span from the first <item> to the last </item>.
                while (m.find()) {
                    String text = m.group();
                    News news = s.fromXml(text, News.class);
                    newsList.add(news);
                }
            }

            return new ApiResult<>(newsList);

        } catch (Exception e) {
            // The exception is reported before it is turned into the same generic error result
            // used for HTTP errors.
            ErrorReporter.report(e);
            return new ApiResult<>(
                    0, 1, "Не удалось получить данные.");

        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * replaceAll takes a regex, but each pattern here is a single literal character, so it acts as
     * a plain replacement.
     */
    private String stripLineBreaksAndTabs(String s) {
        return s
                .replaceAll("\n", "")
                .replaceAll("\r", "")
                .replaceAll("\t", "");
    }
}
