package com.lanvorio.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.lanvorio.sdk.common.manager.ThirdManager;
import com.zwxpay.android.h5_library.manager.CheckOderManager;
import com.zwxpay.android.h5_library.manager.WebViewManager;

/** Shows an order's H5 pay page; back from paying, asks for the order's state and tells the game. */
public class ThirdActivity extends Activity {
  public static final String ORDER_ID = "orderId";
  public static final String PAY_URL = "payUrl";
  public static final String FLAG = "flag";

  IThirdCallback callback;
  private String orderId;
  /** The pay page sent the user away (to the wallet app). */
  private boolean left;
  private boolean querying;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    callback = ThirdManager.getInstance().callback;
    orderId = getIntent().getStringExtra(ORDER_ID);
    new WebViewManager(this, getIntent().getBooleanExtra(FLAG, false))
        .showWebView(getIntent().getStringExtra(PAY_URL));
  }

  @Override protected void onPause() {
    super.onPause();
    left = true;
  }

  @Override protected void onResume() {
    super.onResume();
    if (left && !querying) {
      querying = true;
      CheckOderManager.checkOrder(orderId, new PayQueryCallback(this));
    }
  }

  void payFailed(String code) {
    callback.onPayFailed(code);
  }

  /** The query has answered: the pay is over. */
  static void finishPay(ThirdActivity activity) {
    activity.querying = false;
    activity.finish();
  }
}
