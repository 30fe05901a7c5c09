/*
 * Singleton that stores sign-in and sign-up events as rows of an events table through a
 * DatabaseHelper that init creates. Before init has run, record logs each event and drops it
 * instead of failing. Each row carries the current time in milliseconds as a decimal string.
 */
package cn.sydania.ads.gtch.google.com.playmadsdk;

import android.content.Context;
import android.util.Log;

import cn.sydania.ads.gtch.google.com.playmadsdk.Model.Data.ActionEvent;
import cn.sydania.ads.gtch.google.com.playmadsdk.Model.Data.DatabaseHelper;

/**
 * Tracking facade: records sign-in and sign-up events in the events table.
 */
public class SydaNia {
    /**
     * Six placeholders in column order sid, cat, act, lab, val, utc, matched by the argument array
     * in record.
     */
    private static final String INSERT_EVENT = "insert into events (sid, cat, act, lab, val, utc) values (?, ?, ?, ?, ?, ?)";
    private static final SydaNia INSTANCE = new SydaNia();
    private DatabaseHelper databaseHelper;

    public static SydaNia getInstance() {
        return INSTANCE;
    }

    /**
     * Called once from the app's start, which holds the context.
     */
    public void init(Context context) {
        // Holds the application context, so the helper does not keep the passed context alive.
        databaseHelper = new DatabaseHelper(context.getApplicationContext(), null, null, null);
    }

    public void sendSigninEvent(String label, int value) {
        record("sign-in", label, value);
    }

    public void sendSignupEvent(String label, int value) {
        record("sign-up", label, value);
    }

    private void record(String category, String label, int value) {
        if (databaseHelper == null) {
            Log.w("SydaNia", "not initialised, event dropped: " + category + " " + label);
            return;
        }
        // The caller's label is stored as the event's action, not its label.
        ActionEvent event = new ActionEvent.Builder()
                .category(category)
                .action(label)
                .value(value)
                .timestamp(String.valueOf(System.currentTimeMillis()))
                .build();
        // Arguments must stay in the same order as the INSERT_EVENT columns.
        databaseHelper.getWritableDatabase().execSQL(INSERT_EVENT, new Object[]{event.getSession(), event.getCategory(),
                event.getAction(), event.getLabel(), event.getValue(), event.getTimestamp()});
    }
}
