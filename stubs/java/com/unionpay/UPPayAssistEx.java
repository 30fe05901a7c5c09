// Stand-in for the com.unionpay pay SDK's UPPayAssistEx (not served): a billing stand-in. The caller registers no
// result callback, so nothing is paid: the order is logged and kept (lastTn) and no payment happens.
package com.unionpay;

import android.app.Activity;
import android.util.Log;

public class UPPayAssistEx {
    public static String lastTn;

    /** Returns 0: the pay control was started. */
    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        lastTn = tn;
        Log.i("UPPayAssistEx", "startPay tn " + tn + " mode " + mode + ": not paid (stand-in)");
        return 0;
    }
}
