/*
 * Sends a user's complaint about an ad to the complaint endpoint and reports the outcome on the
 * main thread. submit first checks the required inputs. It then builds an ordered map of app,
 * device, ad and complaint fields and passes it to HttpManager.httpReport. The HTTP listener and
 * each validation failure post to a shared main-looper Handler before calling SubmitCallback.
 * isOverMaxInterval lets callers test whether a given time lies more than 24 hours back.
 */
package com.jaldavan.sdk.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.http.HttpManager;
import com.jaldavan.sdk.core.http.listener.BaseHttpListener;
import com.jaldavan.sdk.core.manager.SPManager;
import com.jaldavan.sdk.core.util.DeviceInfo;
import com.jaldavan.sdk.util.DeviceUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告投诉提交接口对接：{@link HttpUrl#API_REPORT_COMPLAINT}，
 * 结果通过 {@link SubmitCallback} 在主线程回调。
 */
public class AdComplaintReportApi {

    /**
     * 投诉类型码：色情低俗
     */
    public static final int TYPE_PORN = 1;
    /**
     * 投诉类型码：暴力
     */
    public static final int TYPE_VIOLENCE = 2;
    /**
     * 投诉类型码：赌博
     */
    public static final int TYPE_GAMBLING = 3;
    /**
     * 投诉类型码：诈骗
     */
    public static final int TYPE_FRAUD = 4;
    /**
     * 投诉类型码：虚假错误广告
     */
    public static final int TYPE_FALSE_AD = 5;
    /**
     * 投诉类型码：误导点击
     */
    public static final int TYPE_MISLEAD_CLICK = 6;
    /**
     * 投诉类型码：该广告无法关闭
     */
    public static final int TYPE_CANNOT_CLOSE = 7;
    /**
     * 投诉类型码：恶意下载行为
     */
    public static final int TYPE_MALICIOUS_DOWNLOAD = 8;
    /**
     * 投诉类型码：隐私协议问题
     */
    public static final int TYPE_PRIVACY = 9;

    /**
     * 投诉允许的最大间隔（24 小时）
     */
    public static final long MAX_COMPLAINT_INTERVAL_MS = 24L * 60L * 60L * 1000L;

    /**
     * {@code adNetwork}：{@code 1=wifi,2=2G,3=3G,4=4G,5=5G}；{@link DeviceUtils#getNetworkTypeCode} 无法识别时为空串。
     */
    private static final String[] NETWORK_LABELS = {"", "wifi", "2G", "3G", "4G", "5G"};

    /**
     * 用于把回调切到主线程。
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 投诉提交结果回调，均在主线程回调
     */
    public interface SubmitCallback {
        /**
         * 请求成功，在主线程回调
         */
        void onSuccess();

        /**
         * 校验或网络失败，在主线程回调
         */
        void onFailure(int code, String message);
    }

    /**
     * 距给定时间点是否已超过 {@value #MAX_COMPLAINT_INTERVAL_MS} ms
     */
    public static boolean isOverMaxInterval(long adObserveDurationMs) {
        // A value of zero or below means no time was recorded, and that counts as within the
        // limit.
        if (adObserveDurationMs <= 0) {
            return false;
        }
        // The argument is subtracted from the current epoch time, so it is used as a point in time
        // in ms. With a time 25 hours back, the difference is 90,000,000 ms, which is above
        // 86,400,000, so the result is true.
        return System.currentTimeMillis() - adObserveDurationMs > MAX_COMPLAINT_INTERVAL_MS;
    }

    /**
     * @param complaintTypes     必填，投诉类型码，至少 1 个
     * @param description        投诉描述
     * @param evidenceUrls       必填，已上传图片后的地址，不可为空
     * @param contact            联系方式，原样上传
     */
    public static void submit(Context context,
            String posId,
            String platform,
            String materialId,
            String adFormat,
            long adShowTimeMs,
            long reportRequestTimestampMs,
            List<Integer> complaintTypes,
            String description,
            String evidenceUrls,
            String contact,
            SubmitCallback callback) {
        // Each validation failure reaches the callback through postFailure with code -1. Because
        // it is posted, the callback never runs inside submit itself.
        if (context == null) {
            postFailure(callback, "提交失败：上下文为空");
            return;
        }
        if (complaintTypes == null || complaintTypes.isEmpty()) {
            postFailure(callback, "请至少选择 1 个投诉类型");
            return;
        }
        if (TextUtils.isEmpty(evidenceUrls)) {
            postFailure(callback, "证据图片上传失败，请重试");
            return;
        }

        // Insertion order is kept in the map handed to httpReport.
        LinkedHashMap<String, Object> payload = new LinkedHashMap<>();
        // The app id comes from the xilu_sdk_config store; a missing value becomes an empty string
        // through safe.
        String param = safe(SPManager.getInstance().getStringByFile("xilu_sdk_config", "app_id"));
        payload.put("appId",param);// 应用 ID
        payload.put("androidId", safe(DeviceInfo.getStableDeviceId(context)));
        payload.put("idfv", "");
        payload.put("posId", safe(posId));
        payload.put("materialId", safe(materialId));
        payload.put("userAgent", safe(DeviceInfo.getUserAgent(context)));
        payload.put("appVersion", safe(DeviceUtils.getVersionName(context)));
        payload.put("sdkVersion", safe(ADXiluSdk.getInstance().getSdkVersion()));
        payload.put("modelCode", safe(DeviceInfo.getDeviceModel()));
        // The prefix has no separator, so OS version "13" becomes "android13".
        payload.put("systemVersion", "android" +safe(DeviceInfo.getOsVersion()));
        // Only platform is lowercased here; "Xilu" is sent as "xilu".
        payload.put("platform", platform == null ? "" : platform.toLowerCase());
        payload.put("adFormat", safe(adFormat));
        // Both times are sent in whole seconds, so 12,345 ms becomes "12". Zero or below is sent
        // as "0".
        payload.put("adShowTime", toSecondsString(adShowTimeMs));
        // A request time of zero or below is replaced by the current time, so timestamp is never
        // "0".
        payload.put("timestamp", toSecondsString(reportRequestTimestampMs > 0 ? reportRequestTimestampMs : System.currentTimeMillis()));
        // Type codes go out as a JSON array of strings; [1, 6] becomes ["1","6"].
        payload.put("complaintType", toTypeArray(complaintTypes));
        payload.put("description", safe(description));
        payload.put("osType", "android"); // osType 固定为 android
        // Sent without safe, because the check above already rejected an empty or null value.
        payload.put("evidenceUrls", evidenceUrls);
        payload.put("contact", safe(contact));

        // Codes 1 to 5 map to labels. A code of 0, a negative code or any code from 6 up leaves
        // adNetwork empty.
        int networkCode = DeviceUtils.getNetworkTypeCode(context);
        String adNetwork = "";
        if (networkCode > 0 && networkCode < NETWORK_LABELS.length) {
            adNetwork = NETWORK_LABELS[networkCode];
        }
        payload.put("adNetwork", adNetwork);
        // This string is only logged; httpReport receives the map itself.
        String json = new JSONObject(payload).toString();
        ADXiluLogUtil.d("AdComplaintReportApi submit url: " + HttpUrl.API_REPORT_COMPLAINT
                + " | posId=" + posId
                + " | platform=" + platform
                + " | complaintType=" + payload.get("complaintType"));
        ADXiluLogUtil.d("AdComplaintReportApi payload json: " + json);
        BaseHttpListener listener = new BaseHttpListener() {
            @Override
            public void onResult(String result, String extra) {
                ADXiluLogUtil.d("AdComplaintReportApi 提交成功: " + result);
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String error) {
                // An empty error text is replaced by one that carries the code; code 500 gives
                // "提交失败(code=500)".
                String msg = TextUtils.isEmpty(error) ? ("提交失败(code=" + code + ")") : error;
                ADXiluLogUtil.e("AdComplaintReportApi 提交失败: code=" + code + ", msg=" + msg);
                // Posting through MAIN_HANDLER runs the callback on the main thread, whatever
                // thread the listener is called on.
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }
                });
            }
        };

        HttpManager.getInstance().httpReport(HttpUrl.API_REPORT_COMPLAINT, payload,
                listener);
    }

    /**
     * Validation failures always carry code -1. A null callback makes the posted task do nothing.
     */
    private static void postFailure(SubmitCallback callback, String message) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(-1, message);
                }
            }
        });
    }

    private static JSONArray toTypeArray(List<Integer> types) {
        JSONArray a = new JSONArray();
        List<Integer> copy = new ArrayList<>(types);
        for (Integer t : copy) {
            if (t != null) {
                // Null entries are skipped, so [3, null] yields ["3"].
                a.put(String.valueOf(t));
            }
        }
        return a;
    }

    private static String toSecondsString(long millis) {
        if (millis <= 0L) {
            return "0";
        }
        return String.valueOf(millis / 1000L);
    }

    /**
     * Turns null into an empty string, so every payload key has a string value.
     */
    private static String safe(String s) {
        return s == null ? "" : s;
    }
}
