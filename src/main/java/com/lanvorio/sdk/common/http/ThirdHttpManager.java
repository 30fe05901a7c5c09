/*
 * Runs a GET on a new thread and hands the body or the IOException back on the main looper. get
 * treats any status other than 200 as an error and decodes the body as UTF-8. The connection is
 * disconnected in every case, including on errors.
 */
package com.lanvorio.sdk.common.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class ThirdHttpManager {
  private static final ThirdHttpManager INSTANCE = new ThirdHttpManager();
  private static final int TIMEOUT_MS = 15000;

  private ThirdHttpManager() {}

  /** GETs url on a worker thread; the answer (a String) or the error reaches the listener on the main thread. */
  public static void getAsync(final String url, final IThirdHttpListener listener) {
    // Bound to the main looper whatever thread calls getAsync, so the listener always runs on the
    // main thread.
    final Handler main = new Handler(Looper.getMainLooper());
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // The request runs on the worker thread; only the delivery of the result is posted to
          // the main thread.
          main.post(new ResponseDispatchTask(INSTANCE, listener, get(url)));
        } catch (final IOException e) {
          if (listener != null) {
            main.post(new Runnable() {
              @Override
              public void run() {
                listener.onError(e);
              }
            });
          }
        }
      }
    }).start();
  }

  private static String get(String url) throws IOException {
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    conn.setConnectTimeout(TIMEOUT_MS);
    conn.setReadTimeout(TIMEOUT_MS);
    try {
      // Example: a 404 answer becomes IOException "HTTP 404 for " plus the url and reaches
      // onError.
      if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
      }
      // try-with-resources closes the stream before disconnect in finally.
      try (InputStream in = conn.getInputStream()) {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
    } finally {
      conn.disconnect();
    }
  }
}
