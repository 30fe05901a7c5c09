/*
 * Receives the result of a payment-state query, forwards it to the owning ThirdActivity as success
 * or failure, and then clears that activity's isQuerying flag.
 */
package com.tellatix.zwx.sdk.activity;

import com.zwxpay.android.h5_library.manager.CheckOderManager;

public class PayStateListener implements CheckOderManager.QueryPayListener {
    final ThirdActivity activity;

    PayStateListener(ThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getPayState(String state) {
        // Only SUCCESS, in any letter case, counts as paid. NOTPAY, CLOSED, PAYERROR, any other
        // value and null all take the failure path, because equalsIgnoreCase returns false for
        // null.
        if ("SUCCESS".equalsIgnoreCase(state)) {
            activity.payCallback.paySuccess("");
        } else if ("NOTPAY".equalsIgnoreCase(state)) {
            activity.onPayFailed("");
        } else if ("CLOSED".equalsIgnoreCase(state)) {
            activity.onPayFailed("");
        } else if ("PAYERROR".equalsIgnoreCase(state)) {
            activity.onPayFailed("");
        } else {
            activity.onPayFailed("");
        }
        // Cleared only after the callback returns; if paySuccess or onPayFailed throws, the flag
        // stays set.
        activity.isQuerying = false;
    }
}
