// Stand-in for the zwxpay H5 library's pay page (com.zwxpay.android.h5_library.manager.WebViewManager), which is
// not published where this build can fetch it. It shows the H5 pay page in a WebView dialog and hands links the
// WebView can't open (a wallet app's scheme) to the system.
package com.zwxpay.android.h5_library.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewManager {
    private final Context context;
    private final boolean cancelable;

    /** cancelable: whether Back closes the pay page. */
    public WebViewManager(Context context, Boolean cancelable) {
        this.context = context;
        this.cancelable = Boolean.TRUE.equals(cancelable);
    }

    public void showWebView(String url) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (link.startsWith("http")) {
                    return false;
                }
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                return true;
            }
        });
        webView.loadUrl(url);
        Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
        dialog.setCancelable(cancelable);
        dialog.setContentView(webView);
        dialog.show();
    }
}
