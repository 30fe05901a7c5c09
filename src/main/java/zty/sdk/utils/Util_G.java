/*
 * Wraps android.util.Log. debug uses the fixed TAG and the others use the caller's tag;
 * String.valueOf makes null print as "null".
 */
package zty.sdk.utils;

import android.util.Log;

/** The SDK's log. */
public class Util_G {
    private static final String TAG = "zty.sdk";

    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug_i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug_e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
