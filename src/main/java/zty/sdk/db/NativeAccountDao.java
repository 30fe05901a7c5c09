/*
 * Stores accounts in one SQLite table keyed by name and stamps each save with System.nanoTime() in
 * a saved column, so the newest row can be read back as the last account. Each operation opens the
 * helper's database and closes it when done. The single-column updates then re-read the changed
 * row and, when it has the name of GameSDK's current account, put that fresh copy in its place.
 */
package zty.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import zty.sdk.game.GameSDK;
import zty.sdk.model.NativeAccountInfor;

/**
 * The accounts kept on this device (SQLite). The last one saved is the one the SDK logs in with
 * next time. An update to the SDK's present account is seen in GameSDK.account too.
 */
public class NativeAccountDao {
    private static final String TABLE = "account";
    /**
     * This order fixes the cursor indexes read() uses, from usn at 0 to update_username at 7;
     * reordering one without the other mixes up fields.
     */
    private static final String[] COLUMNS = {"usn", "psd", "pnum", "bstatus", "isauto", "vip_level", "userid", "update_username"};

    private static class Db extends SQLiteOpenHelper {
        Db(Context context) {
            // Schema version 1, and onUpgrade does nothing, so every install keeps the table
            // onCreate made.
            super(context, "zty_sdk.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (usn TEXT PRIMARY KEY, psd TEXT, pnum TEXT, bstatus TEXT,"
                    + " isauto INTEGER, vip_level TEXT, userid TEXT, update_username TEXT, saved INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private final Db db;

    public NativeAccountDao(Context context) {
        // The application context keeps the helper from holding on to an Activity.
        db = new Db(context.getApplicationContext());
    }

    /** Keeps the account (replacing one of the same name) as the last one used. */
    public void saveAccount(NativeAccountInfor a) {
        ContentValues v = new ContentValues();
        v.put("usn", a.getUsn());
        v.put("psd", a.getPsd());
        v.put("pnum", a.getPnum());
        v.put("bstatus", a.getBstatus());
        v.put("isauto", a.getIsauto());
        v.put("vip_level", a.getVip_level());
        v.put("userid", a.getUserid());
        v.put("update_username", a.getUpdate_username());
        v.put("saved", System.nanoTime());
        try {
            // usn is the primary key, so saving a name already stored replaces its whole row,
            // saved stamp included, and makes it the last account.
            db.getWritableDatabase().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            db.close();
        }
    }

    /** The account saved last, or null. */
    public NativeAccountInfor readLastAccount() {
        return read(null, null);
    }

    private NativeAccountInfor read(String where, String[] args) {
        // Newest saved first, limit 1: with a null where this is the last saved account, and with
        // usn = ? it is the one row of that name.
        Cursor c = db.getReadableDatabase().query(TABLE, COLUMNS, where, args, null, null, "saved DESC", "1");
        try {
            // An empty table or a name with no row gives null.
            if (!c.moveToFirst()) {
                return null;
            }
            NativeAccountInfor a = new NativeAccountInfor();
            a.setUsn(c.getString(0));
            a.setPsd(c.getString(1));
            a.setPnum(c.getString(2));
            a.setBstatus(c.getString(3));
            a.setIsauto(c.getInt(4));
            a.setVip_level(c.getString(5));
            a.setUserid(c.getString(6));
            a.setUpdate_username(c.getString(7));
            return a;
        } finally {
            c.close();
            db.close();
        }
    }

    private void update(String usn, String column, Object value) {
        ContentValues v = new ContentValues();
        if (value instanceof Integer) {
            v.put(column, (Integer) value);
        } else {
            v.put(column, (String) value);
        }
        try {
            db.getWritableDatabase().update(TABLE, v, "usn = ?", new String[]{usn});
        } finally {
            db.close();
        }
        // After the write, the stored row replaces sdk.account when it has the same name, so the
        // account in memory and the stored one agree. An update naming no stored account changes
        // nothing and leaves sdk.account alone.
        GameSDK sdk = GameSDK.getOkInstance();
        NativeAccountInfor kept = read("usn = ?", new String[]{usn});
        if (kept != null && sdk.account != null && usn.equals(sdk.account.getUsn())) {
            sdk.account = kept;
        }
    }

    public void upUserPnum(String usn, String pnum) {
        update(usn, "pnum", pnum);
    }

    public void updateUpdateName(String usn, String updateName) {
        update(usn, "update_username", updateName);
    }

    public void upBindstate(String usn, String bindState) {
        update(usn, "bstatus", bindState);
    }

    public void updateVIP(String usn, String vipLevel) {
        update(usn, "vip_level", vipLevel);
    }

    public void upneedUpgrade(String usn, int isAuto) {
        update(usn, "isauto", isAuto);
    }

    public void upPassword(String usn, String psd) {
        update(usn, "psd", psd);
    }
}
