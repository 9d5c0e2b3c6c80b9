/*
 * Per-position ad request counter (position id, count, date), plus the SQL that creates and drops
 * the ad_request table that stores it. pos_id is the primary key, so the table holds at most one
 * row per position.
 */
package com.jaldavan.sdk.core.frequency.model;

import com.jaldavan.sdk.core.manager.RequestHeaderTimeManger;
import com.jaldavan.sdk.core.util.DateUtil;

/**
 * 广告请求次数统计数据
 *
 */
public class AdRequestRecord {

    public static String createTableSql() {
        return "create table ad_request (pos_id text(32)," +
                "count integer," +
                "date integer," +
                "primary key(pos_id))";
    }

    public static String dropTableSql() {
        return "drop table ad_request";
    }

    /**
     * The position id is fixed at construction, and only count and date can change afterwards.
     */
    private final String posId;
    private int count;
    private String date;

    public String getPosId() {
        return posId;
    }

    public int getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public AdRequestRecord(String posId, int count, String date) {
        this.posId = posId;
        this.count = count;
        this.date = date;
    }

    /**
     * When no date is given, it is taken from RequestHeaderTimeManger's current time as formatted
     * by DateUtil.formatDate.
     */
    public AdRequestRecord(String posId, int count) {
        this.posId = posId;
        this.count = count;
        this.date = DateUtil.formatDate(RequestHeaderTimeManger.getInstance().getCurrentTime());
    }
}
