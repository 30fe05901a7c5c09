package com.lanvorio.sdk.common.manager;

import android.net.Uri;

import java.util.Map;

/** One order as the game hands it over (money in fen). */
final class PayInfo {
  private final Map params;
  private final String channelId;

  PayInfo(Map params, String channelCode) {
    this.params = params;
    this.channelId = channelCode != null ? channelCode : get("channelId");
  }

  String getMoney() {
    return get("money");
  }

  /** The query of the order request for one way to pay (2 wx, 3 alipay, 4 payeco: ViewFactory's buttons). */
  String orderQuery(int payType) {
    return new Uri.Builder().appendQueryParameter("partnerId", channelId)
        .appendQueryParameter("appId", get("appId"))
        .appendQueryParameter("qn", get("qd"))
        .appendQueryParameter("packageName", get("packageName"))
        .appendQueryParameter("money", getMoney())
        .appendQueryParameter("pricePointName", get("pricePointName"))
        .appendQueryParameter("cpParam", get("cpParam"))
        .appendQueryParameter("payType", String.valueOf(payType))
        .build().getEncodedQuery();
  }

  private String get(String key) {
    Object value = params.get(key);
    return value == null ? "" : value.toString();
  }
}
