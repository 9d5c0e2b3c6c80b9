package com.jaldavan.sdk.core.frequency.model;

/**
 * 频次记录表：每个平台广告位当天的展示次数
 */
public class Frequency {

    public static String createTable() {
        return "create table frequency (platform_pos_id text(64)," +
                "pos_id text(32)," +
                "count integer," +
                "date text(10)," +
                "primary key(platform_pos_id))";
    }

    public static String dropTable() {
        return "drop table if exists frequency";
    }
}
