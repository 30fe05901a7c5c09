// Stand-in for the analytics service's TeaAgent (its SDK is not served): logs the call.
package com.ss.android.common.applog;

import android.util.Log;

public class TeaAgent {
    public static void init(TeaConfig config) {
        Log.i("TeaAgent", "init " + config);
    }
}
