/*
 * Reports stages of an ad's life (request, success, display, fallback, close, click, reward) to
 * the ad-request monitoring endpoint. reportQuick gathers app and device details and resolves
 * platform, material id and eCPM from its arguments or from the platform position info. It builds
 * an AdRequestParams from these and passes it to report. report checks appId, posid and eventType
 * and hands the params' map to HttpManager.httpReport. Success is ignored and failure is only
 * logged, so nothing is retried. Each AdRequestParams gets a fresh dash-free UUID and a
 * millisecond timestamp when it is constructed.
 */
package com.jaldavan.sdk.core.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.http.HttpManager;
import com.jaldavan.sdk.core.http.listener.BaseHttpListener;
import com.jaldavan.sdk.core.manager.SPManager;
import com.jaldavan.sdk.core.util.DeviceInfo;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 广告请求阶段性监控上报接口
 * 用于上报广告请求过程中的各个阶段事件，包括请求、成功、展示、降级、关闭等
 *
 */
public class AdRequestReportApi {

    // ==================== 事件类型常量 ====================

    /** 发起广告请求 */
    public static final String EVENT_REQUEST = "request";

    /** 广告请求成功 */
    public static final String EVENT_SUCCESS = "success";

    /** 广告展示 */
    public static final String EVENT_DISPLAY = "display";

    /** 切换到降级方案 */
    public static final String EVENT_FALLBACK = "fallback";

    /** 广告位被关闭 */
    public static final String EVENT_CLOSE = "close";

    /** 广告位被点击 */
    public static final String EVENT_CLICK = "click";

    /** 激励视频发放奖励 */
    public static final String EVENT_REWARDED = "rewarded";

    // ==================== 广告格式常量 ====================

    /** 开屏广告/启动广告 */
    public static final String AD_FORMAT_SPLASH_LAUNCH = "splashLaunch";

    // ==================== 平台常量 ====================

    /** SDK 自有广告平台 */
    public static final String PLATFORM_XILU = "xilu";

    /**
     * 上报广告请求阶段性事件
     *
     * @param params 上报参数
     */
    public static void report(AdRequestParams params) {
        if (params == null) {
            ADXiluLogUtil.e("AdRequestReportApi params is null");
            return;
        }

        // Each of these three checks drops the event with only a log line, and nothing is sent.
        if (params.appId == null || params.appId.isEmpty()) {
            ADXiluLogUtil.e("AdRequestReportApi appId is empty");
            return;
        }
        if (params.posid == null || params.posid.isEmpty()) {
            ADXiluLogUtil.e("AdRequestReportApi posid is empty");
            return;
        }
        if (params.eventType == null || params.eventType.isEmpty()) {
            ADXiluLogUtil.e("AdRequestReportApi eventType is empty");
            return;
        }

        String url = HttpUrl.API_REPORT_AD_REQUEST;
        // This JSON is built only for the log. httpReport gets a second toMap result with the same
        // requestId and timestamp, because both are fixed in the instance.
        JSONObject jsonBody = new JSONObject(params.toMap());
        String jsonStr = jsonBody.toString();

        ADXiluLogUtil.d("AdRequestReportApi,report url: " + url
                + " | eventType=" + params.eventType
                + " | posid=" + params.posid
                + " | adFormat=" + params.adFormat
                + " | platform=" + params.platform
                + " | json=" + jsonStr);

        HttpManager.getInstance().httpReport(url, params.toMap(),
                new BaseHttpListener() {
                    // Success is deliberately silent; callers get no signal either way.
                    @Override
                    public void onResult(String result, String requestId) {
                        // 静默，不做额外处理
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        ADXiluLogUtil.e("AdRequestReportApi onFailure eventType="
                                + params.eventType + " | posid=" + params.posid
                                + " | code:" + code + " error:" + error);
                    }
                });
    }

    /**
     * 快速上报广告请求阶段性事件
     *
     * @param context          上下文
     * @param eventType        事件类型
     * @param posid            广告位ID
     * @param adFormat         广告格式
     * @param platformPosInfo  平台广告位信息
     */
    public static void reportQuick(Context context, String eventType,
            String posid, String adFormat,
            IBasePlatformPosInfo platformPosInfo) {
        // Passes null platform and materialId, so both fall back to platformPosInfo below.
        reportQuick(context, eventType, posid, adFormat, platformPosInfo, null, null);
    }

    /**
     * reportQuick 重载，额外传入 platform
     */
    public static void reportQuick(Context context, String eventType,
            String posid, String adFormat,
            IBasePlatformPosInfo platformPosInfo, String platform) {
        reportQuick(context, eventType, posid, adFormat, platformPosInfo, platform, null);
    }

    /**
     * reportQuick 重载，额外传入 platform 和 materialId
     */
    public static void reportQuick(Context context, String eventType,
            String posid, String adFormat,
            IBasePlatformPosInfo platformPosInfo, String platform, String materialId) {
        // The -1 means no eCPM override, so platformPosInfo's value is used when it is present.
        reportQuick(context, eventType, posid, adFormat, platformPosInfo, platform, materialId, -1);
    }

    /**
     * reportQuick 完整版本，额外传入 eCPM 覆盖值
     * <p>
     * 当 eCPM 值小于 0 时，eCPM 值将回退到 platformPosInfo.getECPM()。小于 0 用于表示未设置，而非无效
     *
     * @param eCPM 覆盖 eCPM 值，小于 0 时使用 platformPosInfo.getECPM()
     */
    public static void reportQuick(Context context, String eventType,
            String posid, String adFormat,
            IBasePlatformPosInfo platformPosInfo, String platform, String materialId, double eCPM) {

        // 传入的 context 为空时回退到 ADXiluSdk 的 context
        Context appContext = context;

        // When the caller gives no context, the SDK's stored context is used to read app name,
        // version, IP and device fields.
        if (appContext == null) {
            appContext = ADXiluSdk.getInstance().getContext();
        }
        // appName：通过 applicationLabel 获取
        String appName = "";
        String appVersion = "";
        if (appContext != null) {
            try {
                // appName is read first, so a later failure such as package not found leaves
                // appName set and only resets appVersion to empty.
                appName = appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo()).toString();
                PackageManager pm = appContext.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(appContext.getPackageName(), 0);
                appVersion = pi.versionName;
            } catch (Exception e) {
                appVersion = "";
            }
        }
        // 调用方传入 context 时优先使用
        if (context != null) {
            appContext = context;
        }


        // appId 从 SharedPreferences 获取
        String appId = SPManager.getInstance().getStringByFile("xilu_sdk_config", "app_id");
        // 从 platformPosInfo 中提取参数
        String materialIdValue = "";
        double eCPMValue = 0;

        if (platformPosInfo != null) {
            // 优先使用传入的 platform，否则使用 platformPosInfo 的值
            if (platform != null && !platform.isEmpty()) {
                platform = platform;
            } else {
                platform = platformPosInfo.getPlatform();
            }
            // 优先使用传入的 materialId，否则使用 platformPosInfo 的值
            if (materialId != null && !materialId.isEmpty()) {
                materialIdValue = materialId;
            } else {
                materialIdValue = platformPosInfo.getPlatformPosId();
            }
            // 优先使用传入的 eCPM（大于等于0的情况），否则使用 platformPosInfo 的值
            if (eCPM >= 0) {
                eCPMValue = eCPM;
            } else {
                eCPMValue = platformPosInfo.getECPM();
            }
        } else {
            // 如果没有传入 platformPosInfo，检查是否有传入的 materialId
            if (materialId != null && !materialId.isEmpty()) {
                // Without platformPosInfo, the eCPM override is used only when a materialId is
                // given. Otherwise eCPMValue stays 0 and the platform argument is kept as passed.
                materialIdValue = materialId;
                eCPMValue = eCPM >= 0 ? eCPM : 0;
            }
        }

        // platform 转小写
        if (platform != null && !platform.isEmpty()) {
            // Lowercasing happens before the default below, so "XILU" and a missing platform both
            // end up as "xilu".
            platform = platform.toLowerCase();
        }

        // request 事件或 eCPM 为负时 eCPM 为 0
        double finalECPM;
        // Request events always send 0, and a negative value is clamped to 0. A display with
        // getECPM() -3.5 sends 0; one with 12.5 sends 12.5.
        if (EVENT_REQUEST.equals(eventType) || eCPMValue < 0) {
            finalECPM = 0;
        } else {
            finalECPM = eCPMValue;
        }

        // platform 为空则默认为 xilu
        if (platform == null || platform.isEmpty()) {
            platform = PLATFORM_XILU;
        }

        // ipv4 从 SharedPreferences 读取缓存的设备 IP
        String ipv4 = "";
        if (appContext != null) {
            // Mode 0 is Context.MODE_PRIVATE. A missing cached_ipv4 key sends an empty string.
            SharedPreferences sp = appContext.getSharedPreferences("xilu_sdk_prefs", 0);
            ipv4 = sp.getString("cached_ipv4", "");
        }

        // A null app id becomes an empty string, so report drops the event until app_id has been
        // stored. A null eventType is sent as request, osType is 1 and idfv is empty.
        AdRequestParams params = new AdRequestParams()
                .setAppId(appId != null ? appId : "")
                .setPosid(posid != null ? posid : "")
                .setMaterialId(materialIdValue)
                .setOsType(1)
                .setPlatform(platform)
                .setEventType(eventType != null ? eventType : EVENT_REQUEST)
                .setIdfv("")
                .setAndroidid(appContext != null ? DeviceInfo.getStableDeviceId(appContext) : "")
                .setEcpm(finalECPM)
                .setAppName(appName)
                .setSystemVersion("android"+DeviceInfo.getOsVersion())
                .setModeCode(DeviceInfo.getDeviceModel())
                .setVendor(DeviceInfo.getVendor())
                .setAppVersion(appVersion)
                .setUserAgent(appContext != null ? DeviceInfo.getUserAgent(appContext) : "")
                .setAdFormat(adFormat != null ? adFormat : "")
                .setIpv4(ipv4);

        // Validation and the upload happen in report; this call adds nothing beyond building the
        // params.
        report(params);
    }

    /**
     * 广告请求阶段上报参数实体类
     */
    public static class AdRequestParams {
        /** 请求唯一标识（UUID，无横线） */
        private String requestId;
        /** 应用 ID */
        private String appId;
        /** 广告位 ID */
        private String posid;
        /** 素材 ID */
        private String materialId;
        /** 操作系统类型码，Android 为 1 */
        private int osType = 1;
        /** 平台 */
        private String platform;
        /** 事件类型：见事件类型常量 */
        private String eventType;
        /** iOS 设备唯一标识符（Android 传空字符串） */
        private String idfv;
        /** Android 设备稳定标识 */
        private String androidid;
        /** 广告价格 */
        private double ecpm;
        /** 应用名称 */
        private String appName;
        /** 系统版本号 */
        private String systemVersion;
        /** 设备型号编码 */
        private String modeCode;
        /** 制造商（厂商品牌） */
        private String vendor;
        /** 应用版本号 */
        private String appVersion;
        /** 浏览器 UserAgent */
        private String userAgent;
        /** 广告格式：开屏用 splashLaunch */
        private String adFormat;
        /** 设备 IPv4 地址 */
        private String ipv4;
        /** 上报时间戳（毫秒） */
        private long timestamp;

        /**
         * Both values are fixed here. The setters can replace them, and every toMap call repeats
         * them.
         */
        public AdRequestParams() {
            this.requestId = generateRequestId();
            this.timestamp = System.currentTimeMillis();
        }

        /**
         * 生成请求 ID（UUID，去掉 "-"）
         */
        private String generateRequestId() {
            // The dashes are removed, so a 36-character UUID string becomes 32 hex characters.
            return UUID.randomUUID().toString().replace("-", "");
        }

        /**
         * Each setter returns this so that calls can be chained, as reportQuick does.
         */
        public AdRequestParams setRequestId(String requestId) { this.requestId = requestId; return this; }
        public AdRequestParams setAppId(String appId) { this.appId = appId; return this; }
        public AdRequestParams setPosid(String posid) { this.posid = posid; return this; }
        public AdRequestParams setMaterialId(String materialId) { this.materialId = materialId; return this; }
        public AdRequestParams setOsType(int osType) { this.osType = osType; return this; }
        public AdRequestParams setPlatform(String platform) { this.platform = platform; return this; }
        public AdRequestParams setEventType(String eventType) { this.eventType = eventType; return this; }
        public AdRequestParams setIdfv(String idfv) { this.idfv = idfv; return this; }
        public AdRequestParams setAndroidid(String androidid) { this.androidid = androidid; return this; }
        public AdRequestParams setEcpm(double ecpm) { this.ecpm = ecpm; return this; }
        public AdRequestParams setAppName(String appName) { this.appName = appName; return this; }
        public AdRequestParams setSystemVersion(String systemVersion) { this.systemVersion = systemVersion; return this; }
        public AdRequestParams setModeCode(String modeCode) { this.modeCode = modeCode; return this; }
        public AdRequestParams setVendor(String vendor) { this.vendor = vendor; return this; }
        public AdRequestParams setAppVersion(String appVersion) { this.appVersion = appVersion; return this; }
        public AdRequestParams setUserAgent(String userAgent) { this.userAgent = userAgent; return this; }
        public AdRequestParams setAdFormat(String adFormat) { this.adFormat = adFormat; return this; }
        public AdRequestParams setIpv4(String ipv4) { this.ipv4 = ipv4; return this; }
        public AdRequestParams setTimestamp(long timestamp) { this.timestamp = timestamp; return this; }

        /** 转换为 Map，供 HTTP 请求使用 */
        public HashMap<String, Object> toMap() {
            // Every key is always present, and null strings become empty strings. The field
            // androidid is sent under the key androidId, while posid keeps its lowercase key.
            HashMap<String, Object> map = new HashMap<>();
            map.put("requestId", requestId != null ? requestId : "");
            map.put("appId", appId != null ? appId : "");
            map.put("posid", posid != null ? posid : "");
            map.put("materialId", materialId != null ? materialId : "");
            map.put("osType", osType);
            map.put("platform", platform != null ? platform : "");
            map.put("eventType", eventType != null ? eventType : "");
            map.put("idfv", idfv != null ? idfv : "");
            map.put("androidId", androidid != null ? androidid : "");
            // ecpm and the int osType go in as numbers, not strings.
            map.put("ecpm", ecpm);
            map.put("appName", appName != null ? appName : "");
            map.put("systemVersion", systemVersion != null ? systemVersion : "");
            map.put("modeCode", modeCode != null ? modeCode : "");
            map.put("vendor", vendor != null ? vendor : "");
            map.put("appVersion", appVersion != null ? appVersion : "");
            map.put("userAgent", userAgent != null ? userAgent : "");
            map.put("adFormat", adFormat != null ? adFormat : "");
            // The timestamp stays in milliseconds, unlike the seconds used by the complaint
            // report.
            map.put("timestamp", timestamp);
            map.put("ipv4", ipv4 != null ? ipv4 : "");
            return map;
        }
    }
}
