/*
 * Lazily created singleton SQLiteOpenHelper for a database file named "com.jaldavan.sdk" that
 * holds the frequency and ad_request tables. onCreate builds both tables, and onUpgrade drops and
 * rebuilds them, so a version change throws away all stored rows. Both go through
 * executeStatements, which runs the SQL in one transaction. The open methods call
 * OpenHelperManager.prepare before returning a database, and register passes this helper to
 * OpenHelperManager.
 */
package com.jaldavan.sdk.core.frequency.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldavan.sdk.core.frequency.OpenHelperManager;
import com.jaldavan.sdk.core.frequency.model.AdRequestRecord;
import com.jaldavan.sdk.core.frequency.model.Frequency;

/**
 * 基础数据库操作类
 *
 */
public class BaseDBHelper extends SQLiteOpenHelper {

    private static BaseDBHelper instance = null;

    public BaseDBHelper(Context context, int version) {
        super(context, "com.jaldavan.sdk", null, version);
    }

    /**
     * Only the first call builds the helper, so the context and version from later calls are
     * ignored.
     */
    public static BaseDBHelper getInstance(Context context, int version) {
        if (instance == null) {
            synchronized (BaseDBHelper.class) {
                if (instance == null) {
                    instance = new BaseDBHelper(context, version);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        executeStatements(db, //
                Frequency.createTable(), //
                AdRequestRecord.createTableSql()
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each table is dropped before it is recreated, because create table fails when the table
        // already exists. All four statements share one transaction, so if any of them fails, none
        // of the changes are kept.
        if (oldVersion != newVersion) {
            executeStatements(db, //
                    Frequency.dropTable(), //
                    Frequency.createTable(),
                    AdRequestRecord.dropTableSql(),
                    AdRequestRecord.createTableSql()
            );
        }
    }

    public SQLiteDatabase openWritableDb() {
        OpenHelperManager.prepare();
        return this.getWritableDatabase();
    }

    public SQLiteDatabase openReadableDb() {
        OpenHelperManager.prepare();
        return this.getReadableDatabase();
    }

    /**
     * All statements run in one transaction and commit only if every one succeeds. Exceptions are
     * printed and rethrown, so a failed create or upgrade reaches the caller.
     */
    private void executeStatements(SQLiteDatabase db, String... statements) {
        // A null or empty list returns before a transaction is opened.
        if (statements == null || statements.length <= 0) return;
        try {
            db.beginTransaction();
            try {
                for (String stmt : statements) {
                    db.execSQL(stmt);
                }
                db.setTransactionSuccessful();
            } finally {
                // If setTransactionSuccessful was never reached because a statement threw, ending
                // the transaction rolls back everything run so far.
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public void register() {
        OpenHelperManager.register(this);
    }
}
