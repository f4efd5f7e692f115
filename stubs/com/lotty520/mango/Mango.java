/* Stand-in for the Mango HTTP client (not served): real GETs with HttpURLConnection on background threads. */
package com.lotty520.mango;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Mango {

    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static MangoConfig sConfig = new MangoConfig.Builder().build();

    public static void init(MangoConfig config) {
        sConfig = config;
    }

    /** Opens a GET of url, taken against the base url when relative; answers other than 2xx throw. */
    static InputStream open(String url) throws IOException {
        URL target = sConfig.baseUrl == null ? new URL(url) : new URL(new URL(sConfig.baseUrl), url);
        if (sConfig.log) {
            Log.d("Mango", "GET " + target);
        }
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        int code = connection.getResponseCode();
        if (code / 100 != 2) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + target);
        }
        return connection.getInputStream();
    }
}
