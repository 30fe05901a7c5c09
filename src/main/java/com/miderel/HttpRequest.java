/*
 * Runs a GET request on the calling thread and passes the outcome to a ResponseHandler. A file
 * handler whose target file already exists is answered from disk. Otherwise the query string is
 * built and HttpFetcher fetches it; a 200 goes to handleResponse, while any other status,
 * including the 0 of a failed fetch, goes to processResponse.
 */
package com.miderel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Map;

public class HttpRequest {

    HttpRequest(boolean patch, String method, String url, Map<String, String> params, Map<String, String> headers, ResponseHandler responseHandler) {

        // Only GET is handled; any other method returns at once and the handler is never called.
        switch (method) {
            case "GET":
                break;

            default:
                return;

        }
        // With patch false the object is built but nothing is sent.
        if (patch) {
            execute(url, params, headers, responseHandler);
        }
    }

    private String buildUrl(String url, Map<String, String> params) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, params}, this, redirect, false, 31,
                new Class[]{String.class, Map.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Appends key=value pairs and drops the final character: {a=1} gives url?a=1, and an empty
        // map gives url? minus the ?, which is the plain url.
        if (params != null) {
            url = url + "?";
            for (String key : params.keySet()) {
                url = url + key + "=" + params.get(key) + "&";
            }
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    private void execute(String url, Map<String, String> params, Map<String, String> headers, ResponseHandler responseHandler) {
        File f;
        if (PatchProxy.proxy(new Object[]{url, params, headers, responseHandler}, this, redirect, false, 30,
                new Class[]{String.class, Map.class, Map.class, ResponseHandler.class}, void.class).isSupported) {
            return;
        }
        // Reusing the file skips the network, so a previously downloaded jar is delivered without
        // contacting the server.
        if ((responseHandler instanceof ResponseHandler.FileResponseHandler) && (f = ((ResponseHandler.FileResponseHandler) responseHandler).getFile()) != null && f.exists()) {
            responseHandler.handleResult(f);
            return;
        }
        String newUrl = buildUrl(url, params);
        HttpResult response = new HttpFetcher().fetch(newUrl, headers);
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            responseHandler.handleResponse(response);
        } else {
            responseHandler.processResponse(response);
        }
    }

    public static ChangeQuickRedirect redirect;
}
