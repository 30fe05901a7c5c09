// Stand-in for the zwxpay H5 library's order query (com.zwxpay.android.h5_library.manager.CheckOderManager),
// which is not published where this build can fetch it. It asks the stand-in pay server for an order's state
// and hands that state to the listener on the main thread.
package com.zwxpay.android.h5_library.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class CheckOderManager {
    private static final String STATE_URL = "http://pay.example:8000/zwx/h5/state?orderId=";

    public interface QueryPayListener {
        void getPayState(String state);
    }

    private CheckOderManager() {
    }

    /** Asks for the state of one order; the listener gets SUCCESS, NOTPAY, CLOSED, PAYERROR, or null when the query failed. */
    public static void checkOrder(final String orderId, final QueryPayListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String state = null;
                try (InputStream in = new URL(STATE_URL + URLEncoder.encode(orderId, "UTF-8")).openStream()) {
                    state = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                } catch (Exception e) {
                    Log.e("CheckOderManager", "zwxpay query failed: " + e);
                }
                final String result = state;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.getPayState(result);
                    }
                });
            }
        }).start();
    }
}
