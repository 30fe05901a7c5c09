/*
 * Requests a payment URL for an order off the main thread and then, on the main thread, turns the
 * server reply into a payResult callback. doInBackground signs the order fields and sends the
 * request through the given UrlRequester. onPostExecute passes the reply to handleResult. That
 * method either opens the returned page in a WebView and reports success with the order id, or
 * reports failure, and each of its return paths calls the callback once.
 */
package com.tellatix.zwx.sdk.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tellatix.zwx.sdk.model.OrderInfo;
import com.tellatix.zwx.sdk.model.PayResponse;
import com.tellatix.zwx.sdk.util.ResponseParser;
import com.tellatix.zwx.sdk.util.SignUtils;
import com.zwxpay.android.h5_library.manager.WebViewManager;

public class PayAsyncTask extends AsyncTask<Void, Void, String> {

    final OrderInfo orderInfo;
    final Context context;
    final IThirdCallback callback;
    final UrlRequester requester;

    PayAsyncTask(UrlRequester requester, OrderInfo orderInfo, Context context, IThirdCallback callback) {
        this.requester = requester;
        this.orderInfo = orderInfo;
        this.context = context;
        this.callback = callback;
    }

    protected String fetchPayUrl(Void[] params) {
        // The signature covers url, fee, appId, version, currency and the sign key; cpParam and
        // money go into the query but not into the signature.
        String orderSign = SignUtils.sign(orderInfo.getUrl(), orderInfo.getFee(), orderInfo.getAppId(), orderInfo.getVersion(), orderInfo.getCurrency(), orderInfo.getSignKey());
        StringBuilder urlBuilder = (new StringBuilder()).append("").append(orderInfo.getUrl()).append("")
                .append(orderInfo.getVersion()).append("&appId=")
                .append(orderInfo.getAppId()).append("").append(orderInfo.getFee())
                .append("&currency=").append(orderInfo.getCurrency())
                .append("&sign=").append(orderSign).append("&cpparam=")
                .append(orderInfo.getCpParam()).append("&tradeName=46")
                .append("&money=").append(orderInfo.getMoney());
        // Whatever the requester returns, including null, is handed unchanged to onPostExecute.
        return requester.request(urlBuilder.toString(), context);
    }

    protected void handleResult(String s) {
        super.onPostExecute(s);

        if (!TextUtils.isEmpty(s)) {
            // These four reply codes are checked before parsing, and each ends in a failed result
            // with an empty message plus a MessageUtils.show call.
            if ("1001".equals(s)) {
                callback.payResult(null, false, "");
                MessageUtils.show(context, "");
                return;
            }
            if ("1002".equals(s)) {
                callback.payResult(null, false, "");
                MessageUtils.show(context, "");
                return;
            }
            if ("1003".equals(s)) {
                callback.payResult(null, false, "");
                MessageUtils.show(context, "");
                return;
            }
            if ("1004".equals(s)) {
                callback.payResult(null, false, "");
                MessageUtils.show(context, "");
                return;
            }

            PayResponse payresponse = ResponseParser.parse(s);
            String orderId = null;
            String payUrl = null;
            String token = null;

            if (payresponse != null) {
                payUrl = payresponse.getPayUrl();
                orderId = payresponse.getOrderId();
                token = payresponse.getToken();
            }

            // All three fields must be non-empty, and a null parse result leaves them null and
            // fails here. The token is only checked, not used further.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(payUrl) && !TextUtils.isEmpty(orderId)) {
                StringBuilder sb = (new StringBuilder()).append(payUrl).append('&');
                // Example: a payUrl of p?a=1 becomes p?a=1&type=android; the '&' is added even if
                // payUrl has no query part.
                String mobileUrl = sb.append("type").append('=').append("android").toString();

                new WebViewManager(context, true).showWebView(mobileUrl);
                // Success is reported as soon as the page is shown, before any payment outcome is
                // known.
                callback.payResult(orderId, true, null);
                return;
            }
            System.err.println("");
            callback.payResult(null, false, null);
            return;
        } else {
            // A null or empty reply fails with a null message, unlike the code replies above,
            // which pass an empty one.
            callback.payResult(null, false, null);
            return;
        }
    }

    @Override
    protected String doInBackground(Void[] params) {
        // Runs on a worker thread, so no view is touched here; the WebView and callback work waits
        // for onPostExecute on the main thread.
        return fetchPayUrl(params);
    }

    @Override
    protected void onPostExecute(String s) {
        handleResult(s);
    }

}
