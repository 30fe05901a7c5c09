/*
 * Keeps one static instance, built on the application context. Reads and writes go to the private
 * "zty_sdk" preferences file, and putString saves with apply, which returns before the write
 * reaches disk.
 */
package zty.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's small settings kept on the device (device id, last pay way). */
public class LocalStorage {
    private static LocalStorage instance;
    private final Context app;
    private final SharedPreferences prefs;

    private LocalStorage(Context context) {
        app = context.getApplicationContext();
        prefs = context.getApplicationContext().getSharedPreferences("zty_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized LocalStorage getInstance(Context context) {
        // Comparing application contexts means callers that pass an activity still reuse the same
        // instance.
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new LocalStorage(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }
}
