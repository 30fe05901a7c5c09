// Stand-in for the com.switfpass pay SDK's PayPlugin (not served): a billing stand-in. The caller registers no
// result callback, so nothing is paid: the request is logged and kept (lastRequest) and no payment happens.
package com.switfpass.pay.activity;

import android.app.Activity;
import android.util.Log;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {
    public static RequestMsg lastRequest;

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        lastRequest = msg;
        Log.i("PayPlugin", "unifiedH5Pay " + msg.getTradeType() + " token " + msg.getTokenId() + " money " + msg.getMoney()
                + ": not paid (stand-in)");
    }
}
