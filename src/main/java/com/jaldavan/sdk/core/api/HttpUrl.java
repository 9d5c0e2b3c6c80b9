/*
 * Holds the endpoint addresses used by the API classes, as public static mutable strings. The
 * monitor URLs are joined once at class initialization from a scheme, host and path. Reassigning a
 * host, path or defaultScheme later therefore leaves the already built URLs unchanged.
 */
package com.jaldavan.sdk.core.api;

public class HttpUrl {
    public static String API_CONFIG_INIT = "http://config.sdkhost.example/openSdk/sdk";// 初始化配置接口

    public static String httpScheme = "http://";// http协议
    public static String httpsScheme = "https://";// https协议
    /**
     * defaultScheme feeds the monitor URLs below at initialization, while statisticUrl uses
     * httpsScheme directly.
     */
    public static String defaultScheme = httpsScheme;//默认使用https

    // ============================ 接口路径 ============================
    public static String configInitPath = "/config/init"; // 配置初始化接口
    public static String statisticPath = "/statistic";
    public static String adReportPath = "/adReport";
    public static String adPositionReportPath = "/adPosition/report";
    public static String crashPath = "/crash"; // 闪退信息上报接口
    public static String hbReportsPath = "/hbReports";

    /**
     * sdkHost is not part of any URL built in this class.
     */
    public static String sdkHost = "sdk.ssphost.example";
    public static String monitorHost = "monitor.ssphost.example";

    // ============================ 完整地址 ============================
    public static String statisticUrl = httpsScheme + monitorHost + statisticPath;
    public static String adReportUrl = defaultScheme + monitorHost + adReportPath;
    public static String adPositionReportUrl = defaultScheme + monitorHost + adPositionReportPath;

    public static String API_REPORT_CRASH = defaultScheme + monitorHost + crashPath; // 闪退信息上报接口
    public static String hbReportsUrl = defaultScheme + monitorHost + hbReportsPath;

    // 数据上报接口
    public static String API_REPORT_STARTUP = "http://tracker.sdkhost.example/core/v1/startups"; // startup数据上报接口
    public static String API_REPORT_INIT = "http://tracker.sdkhost.example/core/v1/inits"; // 初始化数据上报接口
    /**
     * ErrorReportApi.reportError posts here; InitApi.reportToInitEndpoint uses API_REPORT_INIT
     * just above.
     */
    public static String API_REPORT_ERROR = "http://tracker.sdkhost.example/core/v1/errorLogs"; // 错误数据上报接口
    public static String API_REPORT_AD_REQUEST = "http://tracker.sdkhost.example/core/v1/adRequests"; // 广告请求数据上报接口
    public static String API_REPORT_COMPLAINT = "http://tracker.sdkhost.example/core/v1/complaints"; // 投诉上报接口
    public static String API_UPLOAD_COMPLAINT_EVIDENCE = "http://tracker.sdkhost.example/core/v1/complaintsUpload"; // 投诉证据上传接口

}
