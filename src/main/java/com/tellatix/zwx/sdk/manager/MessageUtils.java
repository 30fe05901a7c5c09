/*
 * Static helper that shows a message as a short Toast in the given context.
 */
package com.tellatix.zwx.sdk.manager;

import android.content.Context;
import android.widget.Toast;

public class MessageUtils {
    private MessageUtils() {
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
