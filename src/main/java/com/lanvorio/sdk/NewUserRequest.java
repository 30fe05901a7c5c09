/*
 * Builds a query URL from the params map and the device IMEI when constructed, then requests it
 * asynchronously through ThirdHttpManager when run, with a NewUserResponseListener as the
 * callback.
 */
package com.lanvorio.sdk;

import android.content.Context;

import com.lanvorio.sdk.common.http.ThirdHttpManager;
import com.lanvorio.sdk.common.utils.ThirdInit;

import java.util.Map;

public final class NewUserRequest implements Runnable {
  final ThirdApi api;

  String imei;
  String url;

  NewUserRequest(ThirdApi api, Context context, Map params) {
    this.api = api;
    this.imei = ThirdInit.getImei(context);
    // Map values are concatenated directly, so a missing channelId, appId or qd key appears as the
    // text null in the URL.
    url = "http://pay.example:8000/sp/getNewUserFROmDisanfang.e?&partnerId=" + params.get(
        "channelId") + "&appId=" + params.get("appId") + "&qn=" + params.get("qd")
        + "&imei=" + imei;
  }

  @Override public final void run() {
    ThirdHttpManager.getAsync(url, new NewUserResponseListener(this));
  }
}
