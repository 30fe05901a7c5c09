/*
 * Starts a GET for a file handler and returns only after the handler's callbacks have run.
 */
package com.miderel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RequestSender {

    public static void get(String url, ResponseHandler.FileResponseHandler handler) {
        if (PatchProxy.proxy(new Object[]{url, handler}, null, redirect, true, 16,
                new Class[]{String.class, ResponseHandler.FileResponseHandler.class}, void.class).isSupported) {
            return;
        }
        // Passing true makes the HttpRequest constructor send at once; null params and headers
        // leave the url unchanged.
        new HttpRequest(true, "GET", url, null, null, handler);
    }

    public static ChangeQuickRedirect redirect;
}
