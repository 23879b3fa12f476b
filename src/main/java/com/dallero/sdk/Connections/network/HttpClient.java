/*
 * Wraps HttpURLConnection for the SDK's JSON posts and file downloads. Both go through open, which
 * sets the same connect and read timeouts. Both catch any exception, report it to ErrorReporter
 * and return null, so callers detect failure by the null result. Both block, so they are called
 * off the main thread, as ADView's AsyncTask does.
 */
package com.dallero.sdk.Connections.network;

import android.content.Context;

import com.dallero.sdk.database.ErrorReporter;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls, made from background threads. A failed call is reported and gives null.
 */
public class HttpClient {

    /**
     * The limit applies to connecting and to each read on its own, so a slow stream can take
     * longer than 15 s in total.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * POSTs the body as JSON and returns the response text.
     */
    public static String post(Context context, JSONObject body, String url) {
        try {
            HttpURLConnection connection = open(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            // String.valueOf writes the text "null" for a null body.
            out.write(String.valueOf(body).getBytes("UTF-8"));
            out.close();
            // HttpURLConnection throws here for a status of 400 or above, so error replies come
            // back as null rather than as their text.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            // The whole body is buffered and decoded once, so a UTF-8 character split across two
            // reads is still decoded correctly.
            return text.toString("UTF-8");
        } catch (Exception e) {
            ErrorReporter.report(context, e);
            return null;
        }
    }

    /**
     * GETs the url; the caller reads and closes the stream.
     */
    public static InputStream download(Context context, String url) {
        try {
            return open(url).getInputStream();
        } catch (Exception e) {
            ErrorReporter.report(context, e);
            return null;
        }
    }

    private static HttpURLConnection open(String url) throws java.io.IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }
}
