package com.jaldavan.sdk.core.api;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.http.HttpManager;
import com.jaldavan.sdk.core.http.listener.BaseHttpListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上报一轮头部竞价的事件（请求、出价、胜出）
 */
public class ReportBidApi {

    /**
     * A null or empty list sends nothing. Every error, JSON or otherwise, is logged and swallowed,
     * so callers get no result.
     */
    public static void report(List<ReportBidEvent> events, String posId, long groupId, String sceneId) {
        if (events == null || events.isEmpty()) {
            return;
        }
        try {
            // 事件列表在本轮结束后会被清空，这里先转成 JSON
            JSONArray array = new JSONArray();
            // Iterating a copy keeps a later change to the caller's list from breaking this loop.
            for (ReportBidEvent event : new ArrayList<>(events)) {
                JSONObject item = new JSONObject();
                // Key names come from each event rather than fixed strings.
                item.put(event.getEventKey(), event.getEvent());
                item.put(event.getPlatformAdPosUniqueIdKey(), event.getPlatformAdPosUniqueId());
                item.put(event.getEcpmKey(), event.getEcpm());
                array.put(item);
            }
            Map<String, Object> params = new HashMap<>();
            params.put("appId", ADXiluSdk.getInstance().getAppId());
            params.put("posId", posId);
            params.put("groupId", groupId);
            params.put("sceneId", sceneId != null ? sceneId : "");
            params.put("events", array);
            HttpManager.getInstance().httpReport(HttpUrl.hbReportsUrl, params, new BaseHttpListener() {
                @Override
                public void onResult(String result, String extra) {
                }

                @Override
                public void onFailure(int code, String msg) {
                    ADXiluLogUtil.e("ReportBidApi", "report failed: " + code + " " + msg);
                }
            });
        } catch (Exception e) {
            ADXiluLogUtil.e("ReportBidApi", "report error: " + e.getMessage());
        }
    }
}
