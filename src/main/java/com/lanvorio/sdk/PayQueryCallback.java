/*
 * Maps the payment state returned by the h5 library's order query onto the activity's callback,
 * and every branch then ends with ThirdActivity.finishPay.
 */
package com.lanvorio.sdk;

import com.zwxpay.android.h5_library.manager.CheckOderManager;

public final class PayQueryCallback implements CheckOderManager.QueryPayListener {
  private final ThirdActivity thirdActivity;

  PayQueryCallback(ThirdActivity thirdActivity) {
    this.thirdActivity = thirdActivity;
  }

  @Override public final void getPayState(String result) {
    // equalsIgnoreCase on the literal accepts any casing and returns false for null, so a null
    // result reaches the final branch and reports 1013.
    if (("SUCCESS").equalsIgnoreCase(result)) {
      thirdActivity.callback.onPaySuccess();
    } else if (("NOTPAY").equalsIgnoreCase(result)) {
      thirdActivity.payFailed("1012");
    } else if (("CLOSED").equalsIgnoreCase(result)) {
      thirdActivity.payFailed("1014");
    } else {
      // PAYERROR and any other state
      thirdActivity.payFailed("1013");
    }
    ThirdActivity.finishPay(thirdActivity);
  }
}
