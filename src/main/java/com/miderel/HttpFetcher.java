/*
 * Performs a plain HTTP GET and packs the outcome into an HttpResult. fetch opens the connection
 * with fixed timeouts, adds optional headers and connects. readResponse copies the status, length
 * and streams, while any exception on the way goes to handleError, which disconnects and returns a
 * result carrying only the exception. Callers own the returned streams and must close them.
 */
package com.miderel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpFetcher {

    /**
     * Returns a result instead of throwing for any Exception; on error statusCode stays 0 with
     * exception set, which HttpRequest routes to processResponse.
     */
    HttpResult fetch(String url, Map<String, String> headers) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, headers}, this, redirect, false, 25,
                new Class[]{String.class, Map.class}, HttpResult.class);
        if (proxyResult.isSupported) {
            return (HttpResult) proxyResult.result;
        }
        HttpURLConnection conn = null;
        try {
            conn = openConnection(url, "GET");
            conn.setDoInput(true);
            // Both this check and the one in applyHeaders allow a call without headers, as
            // RequestSender makes.
            if (headers != null) {
                applyHeaders(conn, headers);
            }
            conn.connect();
            return readResponse(conn);
        } catch (Exception e) {
            return handleError(conn, e);
        }
    }

    private HttpURLConnection openConnection(String url, String method) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, method}, this, redirect, false, 26,
                new Class[]{String.class, String.class}, HttpURLConnection.class);
        if (proxyResult.isSupported) {
            return (HttpURLConnection) proxyResult.result;
        }
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting may wait 10 s and each read 15 s; a timeout before the headers arrive becomes
        // an error result here, while one during body reading surfaces in the caller.
        urlConnection.setConnectTimeout(10000);
        urlConnection.setReadTimeout(15000);
        urlConnection.setRequestMethod(method);
        return urlConnection;
    }

    private void applyHeaders(HttpURLConnection conn, Map<String, String> headers) {
        if (PatchProxy.proxy(new Object[]{conn, headers}, this, redirect, false, 27,
                new Class[]{HttpURLConnection.class, Map.class}, void.class).isSupported) {
            return;
        }
        if (headers != null) {
            for (String key : headers.keySet()) {
                conn.setRequestProperty(key, headers.get(key));
            }
        }
    }

    private HttpResult handleError(HttpURLConnection conn, Exception e) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{conn, e}, this, redirect, false, 29,
                new Class[]{HttpURLConnection.class, Exception.class}, HttpResult.class);
        if (proxyResult.isSupported) {
            return (HttpResult) proxyResult.result;
        }
        if (conn != null) {
            conn.disconnect();
        }
        e.printStackTrace();
        HttpResult result = new HttpResult();
        result.exception = e;
        return result;
    }

    /**
     * For status codes of 400 and above, HttpURLConnection's getInputStream throws, so such
     * responses reach handleError with the thrown exception.
     */
    private HttpResult readResponse(HttpURLConnection conn) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{conn}, this, redirect, false, 28,
                new Class[]{HttpURLConnection.class}, HttpResult.class);
        if (proxyResult.isSupported) {
            return (HttpResult) proxyResult.result;
        }
        HttpResult result = new HttpResult();
        result.statusCode = conn.getResponseCode();
        result.contentLength = conn.getContentLength();
        // The connection stays open so the caller can stream the body; whoever reads body closes
        // it.
        result.body = conn.getInputStream();
        result.errorBody = conn.getErrorStream();
        return result;
    }

    public static ChangeQuickRedirect redirect;
}
