/*
 * Builds and sends SDK error reports. reportErrorQuick collects app, device and network details
 * from the SDK config, shared preferences, SPManager and the package manager, fills an
 * ErrorReportParams through its chained setters, and passes it to reportError. reportError rejects
 * a report that lacks appId, appName, platform or errorType. It then posts toMap() through
 * HttpManager.httpReport with no listener and logs the same fields as JSON. toMap turns each null
 * string into an empty string, so every key is always present in the body.
 */
package com.jaldavan.sdk.core.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.core.config.SdkConstants;
import com.jaldavan.sdk.core.http.HttpManager;
import com.jaldavan.sdk.core.manager.SPManager;
import com.jaldavan.sdk.core.util.DeviceInfo;
import com.jaldavan.sdk.util.DeviceUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 错误上报接口
 * 用于上报SDK运行时的各种错误信息，包括网络错误、初始化错误、加载错误、渲染错误、展示错误、点击错误、广告适配错误、广告竞价错误、闪退等
 */
public class ErrorReportApi {

    /**
     * These are the expected errorType values. reportErrorQuick falls back to ERROR_TYPE_INIT when
     * the caller passes a null type.
     */
    public static final String ERROR_TYPE_NETWORK = "network";           // 网络错误
    public static final String ERROR_TYPE_INIT = "init";                  // 初始化错误
    public static final String ERROR_TYPE_LOADING = "loading";            // 加载错误
    public static final String ERROR_TYPE_RENDER = "render";              // 渲染错误
    public static final String ERROR_TYPE_SHOW = "show";                  // 展示错误
    public static final String ERROR_TYPE_CLICK = "click";                // 点击错误
    public static final String ERROR_TYPE_ADAPTER = "adapter";            // 广告适配错误
    public static final String ERROR_TYPE_BIDDING = "bidding";            // 广告竞价错误
    public static final String ERROR_TYPE_CRASH = "crash";                // 闪退错误
    public static final String ERROR_TYPE_TIMEOUT = "timeout";             // 请求超时
    public static final String ERROR_TYPE_REQUEST = "request";             // 请求错误
    public static final String ERROR_TYPE_STARTUP = "startup";             // startup错误
    /**
     * This is the core SDK's platform name. reportErrorQuick uses it when platform is null, and
     * getSdkVersion treats it, like null, as the core SDK rather than an adapter.
     */
    public static final String PLATFORM_XILU = "xilu";
    /**
     * 上报错误信息
     *
     * @param errorParams 错误参数，包含上报所需的所有字段
     */
    public static void reportError(ErrorReportParams errorParams) {
        // A null argument is dropped without any log line, unlike the field checks below.
        if (errorParams == null) {
            return;
        }

        // 验证必要字段
        if (errorParams.appId == null || errorParams.appId.isEmpty()) {
            ADXiluLogUtil.e("ErrorReportApi", "reportError failed: appId is required");
            return;
        }
        // The checks run in order and stop at the first failure, so a report missing both appId
        // and appName logs only the appId error. An empty string fails the same way as null.
        if (errorParams.appName == null || errorParams.appName.isEmpty()) {
            ADXiluLogUtil.e("ErrorReportApi", "reportError failed: appName is required");
            return;
        }
        if (errorParams.platform == null || errorParams.platform.isEmpty()) {
            ADXiluLogUtil.e("ErrorReportApi", "reportError failed: platform is required");
            return;
        }
        if (errorParams.errorType == null || errorParams.errorType.isEmpty()) {
            ADXiluLogUtil.e("ErrorReportApi", "reportError failed: errorType is required");
            return;
        }

        // 发送上报请求
        String fullUrl = HttpUrl.API_REPORT_ERROR;
        // The report is sent before the logging below, and the null listener means the upload
        // result is not observed here. The log calls toMap again and gets a second map with the
        // same content, because the timestamp is stored in the object rather than read at send
        // time.
        HttpManager.getInstance().httpReport(fullUrl, errorParams.toMap(), null);

        // 打印JSON格式的请求参数到LOGCAT，便于测试验证
        String jsonBody = new JSONObject(errorParams.toMap()).toString();
        ADXiluLogUtil.d("ErrorReportApi ====== ERROR REPORT JSON START ======");
        ADXiluLogUtil.d("ErrorReportApi errorType=" + errorParams.errorType +
                ", errorCode=" + errorParams.errorCode +
                ", platform=" + errorParams.platform +
                ", posid=" + errorParams.posid);
        ADXiluLogUtil.d("ErrorReportApi JSON: " + jsonBody);
        ADXiluLogUtil.d("ErrorReportApi ====== ERROR REPORT JSON END ======");

        // 同时输出原有日志
        ADXiluLogUtil.d("ErrorReportApi", "reportError: type=" + errorParams.errorType +
                ", code=" + errorParams.errorCode +
                ", msg=" + errorParams.message +
                ", url=" + fullUrl);
    }

    /**
     * 快捷方法：上报错误（使用参数构建）
     *
     * @param context      上下文
     * @param errorType    错误类型
     * @param errorCode    错误码
     * @param message      错误信息
     * @param platform     广告平台
     * @param posid        广告位ID
     * @param materialId   素材ID
     * @param stackTrace   堆栈跟踪
     */
    public static void reportErrorQuick(Context context, String errorType, int errorCode, String message,
                                        String platform, String posid, String materialId, String stackTrace) {
        // config may be null. In that case appId falls back to the stored preference value further
        // down.
        ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();

        // 解析设备总内存
        long deviceMemory = 0;
        try {
            // Any parse failure, including a null or non-numeric string from getTotalMemory,
            // leaves deviceMemory at 0.
            deviceMemory = Long.parseLong(DeviceUtils.getTotalMemory());
        } catch (Exception e) {
            // ignore
        }

        // 获取缓存的应用名称（优先从SDK常量获取，其次从SharedPreferences获取）
        String appName = "";
        // The app name is looked up in order: the SdkConstants value, then the cached_app_name
        // preference, then the package manager label. With a null context and an empty constant,
        // the name stays empty and reportError drops the whole report.
        if (SdkConstants.APP_NAME != null && !SdkConstants.APP_NAME.isEmpty()) {
            appName = SdkConstants.APP_NAME;
        }

        // 如果常量中没有应用名称，尝试从缓存或动态获取
        if (context != null) {
            if (appName.isEmpty()) {
                SharedPreferences prefs = context.getSharedPreferences("xilu_sdk_prefs", Context.MODE_PRIVATE);
                appName = prefs.getString("cached_app_name", "");
                if (appName == null) appName = "";
                // 如果缓存中也没有，尝试动态获取
                if (appName.isEmpty()) {
                    try {
                        PackageManager pm = context.getPackageManager();
                        ApplicationInfo appInfo = context.getApplicationInfo();
                        // Any exception from the package manager leaves appName empty, so the
                        // report is rejected later.
                        CharSequence nameCharSeq = pm.getApplicationLabel(appInfo);
                        if (nameCharSeq != null) {
                            appName = nameCharSeq.toString();
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }

        // 获取应用版本（同时获取 version 和 versionCode）
        long appVersionCode = 0;
        String appVersion = "";
        if (context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                String packageName = context.getPackageName();
                PackageInfo pkgInfo = pm.getPackageInfo(packageName, 0);
                // versionName can be null; toMap sends it as an empty string.
                appVersion = pkgInfo.versionName;
                // From API 28 the long version code is read. Older releases read the int
                // versionCode field, which widens to long.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    appVersionCode = pkgInfo.getLongVersionCode();
                } else {
                    appVersionCode = pkgInfo.versionCode;
                }
            } catch (Exception e) {
                // ignore
            }
        }
        
        // 获取应用ID
        String appId = "";
        // A non-empty config value wins. Otherwise the app_id key of the xilu_sdk_config file is
        // read through SPManager. If that is also null or empty, reportError drops the report.
        if (config != null && config.getAppId() != null && !config.getAppId().isEmpty()) {
            appId = config.getAppId();
        } else {
            // 如果config中没有，尝试从SPManager获取（存储时的key是"app_id"）
            appId = SPManager.getInstance().getStringByFile("xilu_sdk_config", "app_id");
        }

        // 获取缓存的 IPv4
        String ipv4 = "";
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("xilu_sdk_prefs", Context.MODE_PRIVATE);
            // The IPv4 value is only read from this cache and never looked up here, so it is empty
            // until something else has stored it.
            ipv4 = prefs.getString("cached_ipv4", "");
            if (ipv4 == null) ipv4 = "";
        }

        // Null arguments are replaced: platform by PLATFORM_XILU, errorType by ERROR_TYPE_INIT,
        // and the other optional strings by empty strings. Those two validation checks therefore
        // fail only when the caller passes an empty string. getSdkVersion receives the raw
        // platform, and a null platform there is also treated as the core SDK. osType repeats the
        // constructor default, and idfv is always empty.
        ErrorReportParams params = new ErrorReportParams()
                .setAppId(appId)
                .setAppName(appName)
                .setAppVersionCode(appVersionCode)
                .setAppVersion(appVersion)
                .setOsType("android")
                .setSystemVersion("android" + DeviceInfo.getOsVersion())
                .setModeCode(DeviceInfo.getDeviceModel())
                .setVendor(DeviceInfo.getVendor())
                .setIdfv("")
                .setPlatform(platform != null ? platform : PLATFORM_XILU)
                .setMessage(message != null ? message : "")
                .setErrorType(errorType != null ? errorType : ERROR_TYPE_INIT)
                .setErrorCode(errorCode)
                .setPosid(posid != null ? posid : "")
                .setMaterialId(materialId != null ? materialId : "")
                .setSdkVersion(getSdkVersion(context, platform))
                .setNetworkType(DeviceUtils.getNetworkTypeCode(context))
                .setUserAgent(context != null ? DeviceInfo.getUserAgent(context) : "")
                .setDeviceMemory(deviceMemory)
                .setStackTrace(stackTrace != null ? stackTrace : "")
                .setIpv4(ipv4)
                .setAndroidId(context != null ? DeviceInfo.getStableDeviceId(context) : "");

        // All validation and sending happen in reportError, so this path is bound by the same four
        // required-field checks.
        reportError(params);
    }

    /**
     * 获取SDK版本号
     */
    private static String getSdkVersion(Context context, String platform) {
        // Any platform other than null or PLATFORM_XILU counts as an adapter. Its version is read
        // by reflection from the static ADAPTER_VERSION field of
        // com.jaldavan.sdk.adapter.<platform>.BuildConfig; for example, platform "abc" looks up
        // com.jaldavan.sdk.adapter.abc.BuildConfig. A missing class or field, or a non-String
        // value, returns an empty string. A null field value passes through and toMap sends it as
        // empty.
        if (platform != null && !PLATFORM_XILU.equals(platform)) {
            // 适配器平台，获取适配器版本
            try {
                String adapterPackage = "com.jaldavan.sdk.adapter." + platform + ".BuildConfig";
                Class<?> buildConfig = Class.forName(adapterPackage);
                return (String) buildConfig.getField("ADAPTER_VERSION").get(null);
            } catch (Exception e) {
                return "";
            }
        } else {
            // 核心SDK版本
            return "1.0.8.6";
        }
    }

    /**
     * 错误参数封装类
     */
    public static class ErrorReportParams {
        /**
         * The four fields marked required are exactly those checked in reportError. All others may
         * stay unset and are sent as empty strings or 0.
         */
        private String appId;            // 应用ID（必填）
        private String appName;          // 应用名称（必填）
        private long appVersionCode;    // 应用版本号
        private String appVersion;       // 应用版本
        private String osType;           // 操作系统类型
        private String systemVersion;    // 系统版本
        private String modeCode;         // 设备型号
        private String vendor;           // 设备厂商
        private String idfv;             // IDFV（iOS）
        private String platform;         // 广告平台（必填）
        private String message;          // 错误信息
        private String errorType;        // 错误类型（必填）
        private int errorCode;           // 错误码
        private String posid;            // 广告位ID
        private String materialId;       // 素材ID
        private String sdkVersion;       // SDK版本号
        private int networkType;         // 网络类型编码
        private String userAgent;        // User-Agent
        private long deviceMemory;       // 设备总内存
        private String stackTrace;       // 堆栈跟踪
        /**
         * This is set when the object is constructed, not when the report is sent; setTimestamp
         * overrides it.
         */
        private long timestamp;          // 时间戳
        private String ipv4;             // IPv4地址
        private String androidId;        // Android ID

        /**
         * A fresh instance already has osType and timestamp set, so a report built without those
         * setters still carries both.
         */
        public ErrorReportParams() {
            this.osType = "android";
            this.timestamp = System.currentTimeMillis();
        }

        /** 设置应用ID */
        public ErrorReportParams setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /** 设置应用名称 */
        public ErrorReportParams setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /** 设置应用版本号 */
        public ErrorReportParams setAppVersionCode(long appVersionCode) {
            this.appVersionCode = appVersionCode;
            return this;
        }

        /** 设置应用版本 */
        public ErrorReportParams setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        /** 设置操作系统类型 */
        public ErrorReportParams setOsType(String osType) {
            // A null here is still sent as android, because toMap defaults osType to that value
            // instead of an empty string.
            this.osType = osType;
            return this;
        }

        /** 设置系统版本 */
        public ErrorReportParams setSystemVersion(String systemVersion) {
            this.systemVersion = systemVersion;
            return this;
        }

        /** 设置设备型号 */
        public ErrorReportParams setModeCode(String modeCode) {
            this.modeCode = modeCode;
            return this;
        }

        /** 设置设备厂商 */
        public ErrorReportParams setVendor(String vendor) {
            this.vendor = vendor;
            return this;
        }

        /** 设置IDFV（iOS） */
        public ErrorReportParams setIdfv(String idfv) {
            this.idfv = idfv;
            return this;
        }

        /** 设置广告平台 */
        public ErrorReportParams setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        /** 设置错误信息 */
        public ErrorReportParams setMessage(String message) {
            this.message = message;
            return this;
        }

        /** 设置错误类型（必填） */
        public ErrorReportParams setErrorType(String errorType) {
            this.errorType = errorType;
            return this;
        }

        /** 设置错误码 */
        public ErrorReportParams setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        /** 设置广告位ID */
        public ErrorReportParams setPosid(String posid) {
            this.posid = posid;
            return this;
        }

        /** 设置素材ID */
        public ErrorReportParams setMaterialId(String materialId) {
            this.materialId = materialId;
            return this;
        }

        /** 设置SDK版本号 */
        public ErrorReportParams setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        /** 设置网络类型编码 */
        public ErrorReportParams setNetworkType(int networkType) {
            this.networkType = networkType;
            return this;
        }

        /** 设置User-Agent */
        public ErrorReportParams setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        /** 设置设备总内存 */
        public ErrorReportParams setDeviceMemory(long deviceMemory) {
            this.deviceMemory = deviceMemory;
            return this;
        }

        /** 设置堆栈跟踪 */
        public ErrorReportParams setStackTrace(String stackTrace) {
            this.stackTrace = stackTrace;
            return this;
        }

        /** 设置时间戳 */
        public ErrorReportParams setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /** 设置IPv4地址 */
        public ErrorReportParams setIpv4(String ipv4) {
            this.ipv4 = ipv4;
            return this;
        }

        /** 设置Android ID */
        public ErrorReportParams setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        /**
         * 转换为Map参数
         */
        public HashMap<String, Object> toMap() {
            // Each call builds a new map holding all 23 keys. Numeric fields are boxed as they
            // are, so an unset one appears as 0. For example, a params object with only appId set
            // maps appName to "" and errorCode to 0.
            HashMap<String, Object> map = new HashMap<>();

            map.put("appId", appId != null ? appId : "");
            map.put("appName", appName != null ? appName : "");
            map.put("appVersionCode", appVersionCode);
            map.put("appVersion", appVersion != null ? appVersion : "");
            // osType is the only string whose null fallback is not empty; it matches the
            // constructor default.
            map.put("osType", osType != null ? osType : "android");
            map.put("systemVersion", systemVersion != null ? systemVersion : "");
            map.put("modeCode", modeCode != null ? modeCode : "");
            map.put("vendor", vendor != null ? vendor : "");
            map.put("idfv", idfv != null ? idfv : "");
            map.put("platform", platform != null ? platform : "");
            map.put("message", message != null ? message : "");
            map.put("errorType", errorType != null ? errorType : "");
            map.put("errorCode", errorCode);
            map.put("posid", posid != null ? posid : "");
            map.put("materialId", materialId != null ? materialId : "");
            map.put("sdkVersion", sdkVersion != null ? sdkVersion : "");
            map.put("networkType", networkType);
            map.put("userAgent", userAgent != null ? userAgent : "");
            map.put("deviceMemory", deviceMemory);
            map.put("stackTrace", stackTrace != null ? stackTrace : "");
            map.put("timestamp", timestamp);

            // 可选字段
            map.put("ipv4", ipv4 != null ? ipv4 : "");
            // The optional keys are still always present, as empty strings when unknown.
            map.put("androidId", androidId != null ? androidId : "");

            return map;
        }
    }
}
