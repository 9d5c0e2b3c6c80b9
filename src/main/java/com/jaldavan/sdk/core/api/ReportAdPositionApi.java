/*
 * Receives ad-position report calls. The shorter overload forwards to the longer one with adsType
 * 0, and the longer one has an empty body, so no report is sent.
 */
package com.jaldavan.sdk.core.api;

/**
 * 广告仓位数据上报接口（当前为空实现）
 */
public class ReportAdPositionApi {

    /**
     * 上报广告仓位数据，广告类型编码默认为 0
     */
    public static void report(String adSource, String posid, int eventType, String materialId,
                             long timestamp, String action) {
        report(adSource, posid, eventType, materialId, 0, timestamp, action);
    }

    /**
     * 上报广告仓位数据（带广告类型编码），不执行任何上报逻辑
     */
    public static void report(String adSource, String posid, int eventType, String materialId, 
                             int adsType, long timestamp, String action) {
    }
}
