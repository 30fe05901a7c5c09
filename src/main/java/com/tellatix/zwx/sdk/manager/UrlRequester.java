package com.tellatix.zwx.sdk.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tellatix.zwx.sdk.model.OrderInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UrlRequester {
    private static final int TIMEOUT_MS = 15000;

    /** Places the order in the background; the callback hears the outcome on the main thread. */
    public void startPay(OrderInfo orderInfo, Context context, IThirdCallback callback) {
        new PayAsyncTask(this, orderInfo, context, callback).execute();
    }

    /** GETs url; the answer, or "" with no network, on an HTTP error or a failed connection. */
    public String request(String url, Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return "";
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
        } catch (IOException e) {
            return "";
        }
    }
}
