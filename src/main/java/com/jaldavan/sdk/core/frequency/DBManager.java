/*
 * Runs SQLite insert, update, delete and query work for the frequency package on HttpManager's
 * database thread pool. Each operation is a Runnable that gets the helper through getHelper, opens
 * the database, performs one operation and then calls helper.register(). The public methods return
 * immediately, and only queries report back, through a QueryListener. That listener's
 * onCursorReady runs once per row on the worker thread, and onFinish runs once afterwards.
 * getHelper asks BaseDBHelper for a helper from the SDK context on every call and keeps the last
 * one it got when the context is null or creation fails.
 */
package com.jaldavan.sdk.core.frequency;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.core.frequency.dbhelper.BaseDBHelper;
import com.jaldavan.sdk.core.frequency.listener.QueryListener;
import com.jaldavan.sdk.core.http.HttpManager;

import java.util.List;

public class DBManager {
    private static DBManager instance;
    /**
     * Null until getHelper first succeeds, and every worker reads it only through the synchronized
     * getHelper.
     */
    private BaseDBHelper helper;

    /**
     * A static nested class, so it reaches the manager only through the dbManager it is given.
     */
    public static class insertThread implements Runnable {
        final DBManager dbManager;
        final List data;
        final String table;
        public insertThread(DBManager dbMgr, List records, String tbName){
            this.dbManager = dbMgr;
            this.data = records;
            this.table = tbName;
        }

        @Override
        public void run() {
            BaseDBHelper dbHelper = this.dbManager.getHelper();
            SQLiteDatabase db;
            if (dbHelper != null) {
                try {
                    // When opening fails, the batch list is cleared and the exception is rethrown
                    // out of run, which skips register.
                    db = dbHelper.openWritableDb();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        this.data.clear();
                    } catch (Exception ignored) {
                    }
                    throw e;
                }
            } else {
                db = null;
            }
            // With a null helper or database nothing is written and the caller's list is not
            // cleared.
            if (db == null)
                return;
            try {
                db.beginTransaction();
                
                // The transaction is only committed if every row was written
                boolean allReplaced = true;
                for (int i = 0; i < this.data.size(); i++) {
                    if (db.replace(this.table, null, (ContentValues) this.data.get(i)) <= 0L) {
                        allReplaced = false;
                        break;
                    }
                }
                if (allReplaced)
                    db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                dbHelper.register();
                return;
            }
            // Clearing empties the list the caller passed in, and endTransaction commits only when
            // setTransactionSuccessful ran above.
            try {
                this.data.clear();
                if (db.inTransaction())
                    db.endTransaction();
            } catch (Exception e) {
            }
            dbHelper.register();
        }
    }

    public class updateThread implements Runnable {
        final DBManager dbManager;
        final String table;
        final ContentValues values;
        final String where;
        final String[] whereArgs;

        public updateThread(DBManager dbMgr, String tbName, ContentValues vals, String whereClause, String[] whereArgVals){
            this.dbManager = dbMgr;
            this.table = tbName;
            this.values = vals;
            this.where = whereClause;
            this.whereArgs = whereArgVals;
        }

        @Override
        public void run() {
            BaseDBHelper dbHelper = this.dbManager.getHelper();
            try {
                // A null helper throws NullPointerException here, which the catch prints, so the
                // method still finishes and register is skipped because of the null check.
                SQLiteDatabase db = dbHelper.openReadableDb();
                db.update(this.table, this.values, this.where, this.whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dbHelper != null)
                dbHelper.register();
        }
    }

    public class deleteThread implements Runnable {
        final DBManager dbManager;
        final String table;
        final String where;
        final String[] whereArgs;

        public deleteThread(DBManager dbMgr, String tbName, String whereClause, String[] whereArgVals){
            this.dbManager = dbMgr;
            this.table = tbName;
            this.where = whereClause;
            this.whereArgs = whereArgVals;
        }

        @Override
        public void run() {
            BaseDBHelper dbHelper = this.dbManager.getHelper();
            try {
                SQLiteDatabase db = dbHelper.openReadableDb();
                db.delete(this.table, this.where, this.whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dbHelper != null)
                dbHelper.register();
        }
    }

    /**
     * The public parameter order puts the values last, while the updateThread constructor takes
     * them before the where clause.
     */
    public void updateRecords(String tbName, String whereClause, String[] whereArgVals, ContentValues vals) {
        Runnable updateTask = new updateThread(this, tbName, vals, whereClause, whereArgVals);
        HttpManager.getInstance().getDbThreadPoolExecutor().execute(updateTask);
    }

    public void deleteRecords(String tbName, String whereClause, String[] whereArgVals) {
        Runnable deleteTask = new deleteThread(this, tbName, whereClause, whereArgVals);
        HttpManager.getInstance().getDbThreadPoolExecutor().execute(deleteTask);
    }


    public class queryThread implements Runnable {
        final DBManager dbManager;
        final String table;
        final String selection;
        final String[] selectionArgs;
        final String orderBy;
        final QueryListener queryListener;

        public queryThread(DBManager dbMgr, String tbName, String sel, String[] selArgs, String order, QueryListener listener){
            this.dbManager = dbMgr;
            this.table = tbName;
            this.selection = sel;
            this.selectionArgs = selArgs;
            this.orderBy = order;
            this.queryListener = listener;
        }

        @Override
        public void run() {
            BaseDBHelper dbHelper = this.dbManager.getHelper();
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.openReadableDb();
                cursor = db.query(this.table, null, this.selection, this.selectionArgs, null, null, this.orderBy);
                // The same cursor is passed for each row, moved forward each time, so a listener
                // must read its columns inside onCursorReady and not keep the cursor.
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        this.queryListener.onCursorReady(cursor);
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dbHelper != null)
                dbHelper.register();
            // onFinish runs whether the query succeeded or threw, so the listener still gets an
            // answer after an error, with whatever rows were read before it.
            this.queryListener.onFinish();
        }
    }
    

    private DBManager() {
    }

    public void queryRecords(String tbName, String sel, String[] selArgs, String order, QueryListener listener) {
        Runnable queryTask = new queryThread(this, tbName, sel, selArgs, order, listener);
        HttpManager.getInstance().getDbThreadPoolExecutor().execute(queryTask);
    }

    public static DBManager getInstance() {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBManager();
                }
            }
        }
        return instance;
    }

    public void insertRecords(String tbName, List<ContentValues> records) {
        // A call with an empty table name or a null or empty list is ignored without running
        // anything.
        if (!TextUtils.isEmpty(tbName) && records != null && records.size() > 0) {
            Runnable insertThread = new insertThread(this, records, tbName);
            HttpManager.getInstance().getDbThreadPoolExecutor().execute(insertThread);
        }
    }

    /**
     * Synchronized so that concurrent workers do not race on the helper field, and the 4 is passed
     * unchanged as BaseDBHelper.getInstance's second argument.
     */
    public synchronized BaseDBHelper getHelper() {
        if (ADXiluSdk.getInstance().getContext() != null) {
            try {
                this.helper = BaseDBHelper.getInstance(ADXiluSdk.getInstance().getContext(), 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.helper;
    }
}
