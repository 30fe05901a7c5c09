/*
 * Manages a local SQLite file holding a status table and an events table. Most public methods run
 * on the caller's thread, lazily opening one shared connection through openDatabase and leaving it
 * open. insert instead queues its statement on a single worker thread via opsDatabase.
 * closeDatabase releases the shared connection and the helper, and the next call reopens it.
 */
package cn.sydania.ads.gtch.google.com.playmadsdk.Model.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Database operation class.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Database name.
     */
    private static final String DB_NAME = "cn.sydania.db";
    /**
     * Status table.
     */
    private static final String STATUS_TABLE_NAME = "status";
    /**
     * Events table.
     */
    private static final String EVENT_TABLE_NAME = "events";
    /**
     * Database versions.
     */
    private static final int DB_VERSION = 1;
    private static final int ENABLE_TRANSACTION_LIMITED = 50;
    private static final String CREATE_STATUS_TABLE = "create table status(_id integer primary key autoincrement, afo bit)";
    /**
     * Each event row stores session, category, action and label as text up to 64 characters, the
     * value as a decimal with three fraction digits, and the time as text up to 20 characters.
     */
    private static final String CREATE_EVENT_TABLE = "create table events(_id integer primary key autoincrement," +
            "sid varchar(64),cat varchar(64),act varchar(64),lab varchar(64),val numeric(16,3),utc varchar(20))";
    private final Handler mainHandler;
    /**
     * One worker thread, so queued writes never overlap one another, though they can overlap calls
     * made directly on the caller's thread.
     */
    private final ExecutorService singleThreadPool;
    /**
     * Shared by the caller's thread and the worker; null means the connection is not yet opened or
     * is already closed.
     */
    private SQLiteDatabase mDatabase;

    public DatabaseHelper(Context context, String data, String sid, List<String> prop) {
        // Version 1 means onCreate runs when the file is first created, and onUpgrade is not
        // reached until this number is raised.
        super(context, DB_NAME, null, DB_VERSION);
        mainHandler = new Handler(Looper.getMainLooper());
        singleThreadPool = Executors.newSingleThreadExecutor();
    }

    /**
     * Work goes to one worker thread, so queued operations run one at a time in the order they
     * were submitted. Each opens the database if it is not open and leaves it open, as the
     * caller's thread may be using it; closeDatabase closes it. Only insert, update and delete
     * execute anything; other names do nothing. Errors are printed and never reach the caller.
     */
    private void opsDatabase(final String methodName, final String table, final String[] sqlArray) {
        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                openDatabase();
                boolean isTransaction = false;
                try {
                    switch (methodName) {
                        case "insert":
                        case "update":
                        case "delete":
                            if (sqlArray.length == 1) {
                                mDatabase.execSQL(sqlArray[0]);
                            } else {
                                // Several statements run inside one transaction
                                mDatabase.beginTransaction();
                                isTransaction = true;
                                for (String sql : sqlArray) {
                                    mDatabase.execSQL(sql);
                                }
                                // Reached only if every statement succeeded; otherwise the
                                // exception skips it and endTransaction rolls the whole batch
                                // back.
                                mDatabase.setTransactionSuccessful();
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // endTransaction runs only when a transaction was begun.
                    if (isTransaction) {
                        mDatabase.endTransaction();
                    }
                }
            }
        });
    }

    public void closeDatabase() {
        if (mDatabase != null) {
            if (mDatabase.isOpen()) {
                mDatabase.close();
            }
            // Clearing the field makes the next openDatabase obtain a new connection instead of
            // reusing a closed one.
            mDatabase = null;
        }
        close();
    }

    public void delete(String table, int id) {
        openDatabase();
        mDatabase.delete(table, "_id=?", new String[]{String.valueOf(id)});
    }

    public void delete(String table, String field, String value) {
        openDatabase();
        // The column name becomes part of the where text and the value is bound: field sid and
        // value abc give sid=? with argument abc.
        mDatabase.delete(table, field.concat("=?"), new String[]{value});
    }

    public void execSQL(String sql) {
        openDatabase();
        // Runs immediately on the caller's thread, outside the worker queue.
        mDatabase.execSQL(sql);
    }

    /**
     * Inserts fixed test rows into the events table on the worker thread.
     */
    public void insert(final String table, final List<ContentValues> valuesArray) {
        // Three selects joined by union produce three distinct rows; utc is not listed, so it
        // stays null.
        String insert = "insert into events (sid, cat, act, lab, val) select '1111111111111111', 'sqlite', 'insert', 'test1', 10.1 union select '2222222222222222', 'sqlite'," +
                "'insert', 'test2', 20.2 union select '3333333333333333', 'sqlite', 'insert', 'test3', 30.3";
        opsDatabase("insert", table, new String[]{insert});
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_STATUS_TABLE);
        db.execSQL(CREATE_EVENT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void openDatabase() {
        if (mDatabase == null) {
            try {
                // If a writable connection cannot be had, a read-only one is kept instead.
                mDatabase = getWritableDatabase();
            } catch (SQLException e) {
                mDatabase = getReadableDatabase();
            }
        }
    }

    public Cursor query(String table) {
        openDatabase();
        // Returns every column of every row; the caller owns the cursor and must close it.
        return mDatabase.query(table, null, null, null, null,
                null, null);
    }

    public Cursor rawQuery(String sql, String[] args) {
        openDatabase();
        return mDatabase.rawQuery(sql, args);
    }
}
