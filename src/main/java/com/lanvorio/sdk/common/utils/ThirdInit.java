package com.lanvorio.sdk.common.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class ThirdInit {
  private ThirdInit() {}

  /** The device's IMEI; where the system withholds it, the device's Android id. */
  public static String getImei(Context context) {
    String imei = null;
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      imei = tm.getDeviceId();
    } catch (SecurityException e) {
      // READ_PHONE_STATE not granted, or not granted to ordinary apps on this Android version
    }
    if (TextUtils.isEmpty(imei)) {
      imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    return imei;
  }
}
