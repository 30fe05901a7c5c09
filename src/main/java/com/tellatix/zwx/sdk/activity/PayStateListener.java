package com.tellatix.zwx.sdk.activity;

import com.zwxpay.android.h5_library.manager.CheckOderManager;

public class PayStateListener implements CheckOderManager.QueryPayListener {
    final ThirdActivity activity;

    PayStateListener(ThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getPayState(String s) {
        if ("SUCCESS".equalsIgnoreCase(s)) {
            activity.payCallback.paySuccess("");
        } else if ("NOTPAY".equalsIgnoreCase(s)) {
            activity.onPayFailed("");
        } else if ("CLOSED".equalsIgnoreCase(s)) {
            activity.onPayFailed("");
        } else if ("PAYERROR".equalsIgnoreCase(s)) {
            activity.onPayFailed("");
        } else {
            activity.onPayFailed("");
        }
        activity.isQuerying = false;
    }
}
