// Stand-in for the analytics service's AppLog (its SDK is not served): logs the call.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    public static void onResume(Context context) {
        Log.i("AppLog", "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.i("AppLog", "onPause " + context);
    }
}
