package com.lanvorio.sdk;

import android.app.Activity;

import java.util.HashMap;

public final class ThirdApi {
  private static final ThirdApi INSTANCE = new ThirdApi();

  private ThirdApi() {}

  public static ThirdApi getInstance() {
    return INSTANCE;
  }

  public void wxPay(Activity activity, HashMap<String, String> params, IThirdCallback callback,
      boolean flag) {
  }
}
