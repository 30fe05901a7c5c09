package com.tellatix.zwx.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tellatix.zwx.sdk.manager.IThirdCallback;
import com.tellatix.zwx.sdk.manager.UrlRequester;
import com.tellatix.zwx.sdk.model.OrderInfo;
import com.zwxpay.android.h5_library.manager.CheckOderManager;

/**
 * The SDK's entry: start it for a result with an OrderInfo under EXTRA_ORDER. It places the order, shows the
 * H5 pay page and, back from paying, asks for the order's state. RESULT_OK (with EXTRA_ORDER_ID) when paid,
 * else RESULT_CANCELED.
 */
public class ThirdActivity extends Activity {
    public static final String EXTRA_ORDER = "order";
    public static final String EXTRA_ORDER_ID = "orderId";
    public static final String EXTRA_MSG = "msg";

    final IThirdCallback payCallback = new IThirdCallback() {
        @Override
        public void payResult(String id, boolean ok, String msg) {
            if (ok) {
                orderId = id;
            } else {
                onPayFailed(msg);
            }
        }

        @Override
        public void paySuccess(String msg) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ORDER_ID, orderId).putExtra(EXTRA_MSG, msg));
            finish();
        }
    };
    boolean isQuerying;
    String orderId;
    /** The pay page sent the user away (to the wallet app). */
    private boolean left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new UrlRequester().startPay((OrderInfo) getIntent().getSerializableExtra(EXTRA_ORDER), this, payCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        left = orderId != null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (left && !isQuerying) {
            isQuerying = true;
            CheckOderManager.checkOrder(orderId, new PayStateListener(this));
        }
    }

    void onPayFailed(String msg) {
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_MSG, msg));
        finish();
    }
}
