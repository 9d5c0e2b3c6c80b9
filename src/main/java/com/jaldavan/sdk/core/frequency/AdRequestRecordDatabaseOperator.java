/*
 * Stores per-placement ad request counters as rows of the "ad_request" table through DBManager,
 * using pos_id as the key for updates and deletes. Inserts, updates and deletes are handed to
 * DBManager and return at once. queryAllRecords gathers rows with RecordCollectorListener, which
 * turns each cursor row into an AdRequestRecord through readRecord. Once the query ends,
 * ListDeliveryTask delivers the collected list on the main thread. One lazily created instance is
 * shared.
 */
package com.jaldavan.sdk.core.frequency;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaldavan.sdk.core.frequency.listener.ItemListQueryListener;
import com.jaldavan.sdk.core.frequency.listener.QueryListener;
import com.jaldavan.sdk.core.frequency.model.AdRequestRecord;
import com.jaldavan.sdk.core.model.AdDisplayStrategy;

import java.util.ArrayList;
import java.util.List;

public class AdRequestRecordDatabaseOperator {
    private static volatile AdRequestRecordDatabaseOperator instance = null;
    
    /**
     * Bound to the main looper, so query results reach listeners on the UI thread no matter which
     * worker ran the query.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdRequestRecordDatabaseOperator() {
    }

    /**
     * Runs on the main thread after the worker has finished adding to the collector's list, and
     * passes that same list to the listener.
     */
    class ListDeliveryTask implements Runnable {
        final RecordCollectorListener collector;
        public ListDeliveryTask(RecordCollectorListener collector){ 
            this.collector = collector; 
        }

        @Override
        public void run() {
            this.collector.listener.onItemsLoaded(this.collector.records);
        }
    }

    public class RecordCollectorListener implements QueryListener {
        final AdRequestRecordDatabaseOperator outerOperator;
        final List<AdRequestRecord> records;
        final ItemListQueryListener<AdRequestRecord> listener;

        public RecordCollectorListener(AdRequestRecordDatabaseOperator op, List<AdRequestRecord> recList, ItemListQueryListener<AdRequestRecord> listener){
            this.outerOperator = op;
            this.records = recList;
            this.listener = listener;
        }

        @Override
        public void onCursorReady(Cursor cursor) {
            // Called once for each cursor row on the worker thread, and any row that readRecord
            // rejects is skipped without notice.
            AdRequestRecord rec = this.outerOperator.readRecord(cursor);
            if (rec != null) {
                records.add(rec);
            }
        }

        @Override
        public void onFinish() {
            // Results are delivered on the main thread
            if (outerOperator.mainHandler != null && this.listener != null) {
                outerOperator.mainHandler.post(new ListDeliveryTask(this));
            }
        }
    }


    public void insertRecord(AdRequestRecord rec) {
        if (rec == null)
            return;
        // The single row is wrapped in a list because DBManager.insertRecords takes a batch, which
        // it writes with SQLite replace.
        List<ContentValues> valList = new ArrayList();
        ContentValues contentVal = new ContentValues();
        contentVal.put("pos_id", rec.getPosId());
        contentVal.put("count", rec.getCount());
        contentVal.put("date", rec.getDate());
        valList.add(contentVal);
        DBManager.getInstance().insertRecords("ad_request", valList);
    }

    public void queryAllRecords(ItemListQueryListener<AdRequestRecord> listener) {
        DBManager.getInstance().queryRecords("ad_request", null, null, null, new RecordCollectorListener(this, new java.util.ArrayList(), listener));
    }

    public void deleteRecord(AdRequestRecord record) {
        if (record == null) return;
        // Deletes every row with this pos_id, whatever its date or count.
        DBManager.getInstance().deleteRecords("ad_request", "pos_id=?", new String[] { record.getPosId() });
    }

    /**
     * Double-checked locking on the volatile field, so at most one instance is created even when
     * several threads call this at once.
     */
    public static AdRequestRecordDatabaseOperator getInstance() {
        if (instance == null) {
            synchronized (AdRequestRecordDatabaseOperator.class) {
                if (instance == null) {
                    instance = new AdRequestRecordDatabaseOperator();
                }
            }
        }
        return instance;
    }

    public void recordStrategyRequest(AdDisplayStrategy strategy) {
        if (strategy == null)
            return;
        // The new row takes its pos id and its current count from the strategy.
        AdRequestRecord record = new AdRequestRecord(strategy.getPosId(), strategy.getCount());
        insertRecord(record);
    }

    public void updateRecord(AdRequestRecord rec) {
        if (rec == null)
            return;
        ContentValues values = new ContentValues();
        values.put("pos_id", rec.getPosId());
        values.put("count", rec.getCount());
        values.put("date", rec.getDate());
        // pos_id appears both in the written values and in the where clause, so the key of the
        // matched rows is left unchanged.
        DBManager.getInstance().updateRecords("ad_request", "pos_id=?", new String[] { rec.getPosId() }, values);
    }

    /**
     * Returns null for a null cursor, an empty pos_id or any exception, such as the
     * IllegalArgumentException that getColumnIndexOrThrow raises for a missing column.
     */
    public AdRequestRecord readRecord(Cursor cursor) {
        if (cursor == null) return null;
        try {
            String pid = cursor.getString(cursor.getColumnIndexOrThrow("pos_id"));
            if (TextUtils.isEmpty(pid))return null;
            return new AdRequestRecord(pid,
                    cursor.getInt(cursor.getColumnIndexOrThrow("count")),
                    cursor.getString(cursor.getColumnIndexOrThrow("date")));
        } catch (Exception unused) {}
        return null;
    }
}
