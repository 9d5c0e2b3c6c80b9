/*
 * Keeps the current strategies keyed by pos id and reconciles them with the stored daily request
 * counters. syncStrategies must run first, because it sets currentDate, refills the map and then
 * starts an asynchronous read of all records. RecordSyncListener later handles each record on the
 * main thread. A record from another day is reset or deleted, while a record from today has its
 * stored count copied into the matching strategy. Until that callback runs, getStrategy returns
 * strategies that still carry the counts they arrived with.
 */
package com.jaldavan.sdk.core.frequency;

import com.jaldavan.sdk.core.frequency.listener.ItemListQueryListener;
import com.jaldavan.sdk.core.frequency.model.AdRequestRecord;
import com.jaldavan.sdk.core.manager.RequestHeaderTimeManger;
import com.jaldavan.sdk.core.model.AdDisplayStrategy;
import com.jaldavan.sdk.core.util.DateUtil;

import java.util.List;

public class AdRequestRecordManager {
    private static volatile AdRequestRecordManager mRequestRecordManager = null;
    
    /**
     * A plain HashMap, written by syncStrategies and read by getStrategy and by the listener on
     * the main thread.
     */
    private final java.util.Map<String, AdDisplayStrategy> mStrategyMap = new java.util.HashMap<>();
    /**
     * Stays null until the first syncStrategies call, and the listener compares record dates to it
     * as strings.
     */
    private String currentDate;

    private AdRequestRecordManager() {
    }

    public class RecordSyncListener implements ItemListQueryListener<AdRequestRecord> {
        final AdRequestRecordManager manager;
        final List posIds;
        public RecordSyncListener(AdRequestRecordManager mgr, List ids){
            this.manager = mgr;
            this.posIds = ids;
        }

        @Override
        public void onItemsLoaded(List<AdRequestRecord> recs) {
            if (recs != null && !recs.isEmpty()) {
                for (AdRequestRecord rec : recs) {
                    // Records from another day are reset if still configured, otherwise removed
                    if (!this.manager.currentDate.equals(rec.getDate())) {
                        if (this.posIds.contains(rec.getPosId())) {
                            rec.setCount(0);
                            rec.setDate(this.manager.currentDate);
                            AdRequestRecordDatabaseOperator.getInstance().updateRecord(rec);
                        } else {
                            AdRequestRecordDatabaseOperator.getInstance().deleteRecord(rec);
                        }
                    } else if (this.posIds.contains(rec.getPosId())) {
                        AdDisplayStrategy ds = this.manager.mStrategyMap.get(rec.getPosId());
                        if (ds != null) {
                            ds.setCount(rec.getCount());
                        }
                    }
                }
            }
        }
    }


    public static AdRequestRecordManager getInstance() {
        if (mRequestRecordManager == null) {
            synchronized (AdRequestRecordManager.class) {
                if (mRequestRecordManager == null) {
                    mRequestRecordManager = new AdRequestRecordManager();
                }
            }
        }
        return mRequestRecordManager;
    }

    public void syncStrategies(List<AdDisplayStrategy> list) {
        // Today's date is taken from RequestHeaderTimeManger's current time, formatted by
        // DateUtil.
        this.currentDate = DateUtil.formatDate(RequestHeaderTimeManger.getInstance().getCurrentTime());
        // The map is cleared even for a null or empty list, so in that case every earlier-day
        // record is later deleted and getStrategy returns null for every id.
        this.mStrategyMap.clear();
        List pids = new java.util.ArrayList();
        if (list != null && !list.isEmpty()) {
            for (AdDisplayStrategy ads : list) {
                pids.add(ads.getPosId());
                this.mStrategyMap.put(ads.getPosId(), ads);
            }
        }
        // The query runs on the database pool, so this method returns before any record has been
        // reset, deleted or copied into the map.
        AdRequestRecordDatabaseOperator.getInstance().queryAllRecords(new RecordSyncListener(this, pids));
    }

    public void recordStrategyRequest(AdDisplayStrategy strategy) {
        if (strategy == null) {
            return;
        }
        // Adds a row with the strategy's count and leaves mStrategyMap unchanged.
        AdRequestRecordDatabaseOperator.getInstance().recordStrategyRequest(strategy);
    }

    public AdDisplayStrategy getStrategy(String posId) {
        return this.mStrategyMap.get(posId);
    }

}
