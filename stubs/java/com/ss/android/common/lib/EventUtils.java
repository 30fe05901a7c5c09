// Stand-in for the analytics service's EventUtils (its SDK is not served): logs each event.
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {
    public static void setRegister(String method, boolean success) {
        Log.i("EventUtils", "register " + method + " " + success);
    }

    public static void setLogin(String method, boolean success) {
        Log.i("EventUtils", "login " + method + " " + success);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean success, int currencyAmount) {
        Log.i("EventUtils", "purchase " + contentType + " " + contentName + " " + contentId + " " + contentNumber + " "
                + paymentChannel + " " + currency + " " + success + " " + currencyAmount);
    }
}
