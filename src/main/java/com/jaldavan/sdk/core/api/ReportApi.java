/*
 * Builds and sends ad analytics events and error reports. report collects a flat parameter map
 * through getEventParams and posts it to each URL in the tracking data's default endpoint list.
 * reportError does the same with getErrorParams and the error endpoint list. Both read the init
 * data held by ADSdkManager, and the config and context held by ADXiluSdk, at the moment of the
 * call, so a value such as advAccId reflects whatever init data is present then. Before any init
 * data or tracking exists, errors go to a fixed report URL while events are dropped.
 */
package com.jaldavan.sdk.core.api;

import android.content.Context;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.core.http.HttpManager;
import com.jaldavan.sdk.core.manager.ADSdkManager;
import com.jaldavan.sdk.core.model.InitData;
import com.jaldavan.sdk.core.util.DeviceInfo;
import com.jaldavan.sdk.util.DeviceUtils;

import java.util.HashMap;

public class ReportApi {

    /**
     * Event names passed to report; each is sent unchanged in the eventType parameter.
     */
    public static final String EVENT_REQUEST = "request";
    public static final String EVENT_SUCCESS = "success";
    public static final String EVENT_CLICK = "click";
    public static final String EVENT_REWARDED = "rewarded";
    public static final String EVENT_DISPLAY = "display";
    public static final String EVENT_CLOSE = "close";

    /**
     * Sends one event to every default tracking endpoint, building the parameter map once and
     * reusing the same map for each URL.
     */
    public static void report(String eventName, String posId, int ecpm, String platform, IBasePlatformPosInfo posInfo) {
        InitData initData = ADSdkManager.getInstance().getInitData();
        InitData.Tracking tracking = initData != null ? initData.getTracking() : null;
        // With no init data, no tracking block or no endpoint list, the event is dropped silently
        // and nothing is logged.
        if (tracking == null || tracking.getDefaultEndpoint() == null) {
            return;
        }
        HashMap<String, Object> params = getEventParams(eventName, posId, posInfo);
        // An empty endpoint list sends nothing, and one log line is written for each URL.
        for (int i = 0; i < tracking.getDefaultEndpoint().size(); i++) {
            String url = tracking.getDefaultEndpoint().get(i);
            HttpManager.getInstance().httpReport(url, params, null);
            ADXiluLogUtil.i("report: " + eventName + ", posId:" + posId + ", platformPosId:" + (posInfo != null ? posInfo.getPlatformPosId() : ""));
        }
    }

    /**
     * Gathers account, slot, app, ad and device fields into a new map. A null posInfo turns
     * materialId, platform and ecpm into empty strings, and advAccId is empty when init data is
     * missing. sessionId, userId and price are always sent as empty strings, and interactionTime
     * as 0.
     */
    private static HashMap<String, Object> getEventParams(String eventName, String posId, IBasePlatformPosInfo posInfo) {
        ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();
        InitData initData = ADSdkManager.getInstance().getInitData();
        Context context = ADXiluSdk.getInstance().getContext();
        HashMap<String, Object> params = new HashMap<>();
        if (initData != null) {
            params.put("advAccId", initData.getAdvAccId());// 账号ID
        } else {
            params.put("advAccId", "");// 账号ID
        }
        params.put("slotId", posId);// 广告位ID
        params.put("appId", config.getAppId());// 注册的APPID
        params.put("materialId", posInfo != null ? posInfo.getPlatformPosId() : "");// 物料ID
        params.put("eventType", eventName);// 事件名
        // The timestamp is taken when the map is built, so every endpoint that receives one event
        // gets the same value.
        params.put("timestamp", System.currentTimeMillis());// 事件发生时间戳
        params.put("sessionId", "");// 会话ID
        params.put("userId", "");// 用户ID
        params.put("price", "");// 竞价价格
        params.put("platform", posInfo != null ? posInfo.getPlatform() : "");// 平台名称
        params.put("ecpm", posInfo != null ? posInfo.getECPM() : "");// 广告eCPM值
        params.put("interactionTime", 0);// 交互时长
        params.put("deviceModel", DeviceUtils.getDeviceModel());// 设备型号
        params.put("osVersion", DeviceUtils.getBuildVersion());// 系统版本
        params.put("screenResolution", DeviceUtils.getResolution(context));// 屏幕分辨率
        params.put("appVersion", DeviceUtils.getVersionName(context));// App版本号
        params.put("androidId", DeviceInfo.getStableDeviceId(context));// 安卓设备ID
        return params;
    }

    /**
     * Error type names sent in the errorType parameter.
     */
    public static final String ERROR_AD_ERROR = "error";
    public static final String ERROR_ = "render";
    public static final String ERROR_RENDER = "render";
    public static final String ERROR_TIMEOUT = "timeout";
    public static final String ERROR_ADAPTER = "adapter";
    public static final String ERROR_INIT = "sdk_init";
    public static final String ERROR_NETWORK = "network";
    public static final String ERROR_CRASH = "crash";

    /**
     * Fills platform and the platform position id from posInfo, using empty strings when it is
     * null, and forwards to the full reportError.
     */
    public static void reportAdError(String errorType, int errorCode, String errorMsg, String posId, String materialId, IBasePlatformPosInfo posInfo) {
        reportError(errorType, errorCode, errorMsg, posInfo != null ? posInfo.getPlatform() : "", posId, materialId, posInfo != null ? posInfo.getPlatformPosId() : "");
    }

    /**
     * Reports an error that is not tied to an ad position; posId, materialId and platformPosId are
     * sent as empty strings.
     */
    public static void reportError(String errorType, int errorCode, String errorMsg, String platform) {
        reportError(errorType, errorCode, errorMsg, platform, "", "", "");
    }

    /**
     * Routes the error by init state. Without init data or tracking, the map goes to the fixed
     * HttpUrl.API_REPORT_ERROR address, so errors raised before init data arrives are still sent.
     * With tracking present, it goes to each configured error endpoint. A missing error endpoint
     * list means nothing is sent.
     */
    public static void reportError(String errorType, int errorCode, String errorMessage, String platform, String posId, String materialId, String platformPosId) {
        InitData initData = ADSdkManager.getInstance().getInitData();
        if (initData == null || initData.getTracking() == null) {
            HashMap<String, Object> params = getErrorParams(errorType, errorCode, errorMessage, platform, posId, materialId, platformPosId);
            String url = HttpUrl.API_REPORT_ERROR;
            HttpManager.getInstance().httpReport(url, params, null);
            ADXiluLogUtil.i("report: " + errorType + ", posId:" + posId + ", url:" + url);
            return;
        }
        InitData.Tracking tracking = initData.getTracking();
        if (tracking == null || tracking.getErrorEndpoint() == null) {
            return;
        }
        HashMap<String, Object> params = getErrorParams(errorType, errorCode, errorMessage, platform, posId, materialId, platformPosId);
        for (int i = 0; i < tracking.getErrorEndpoint().size(); i++) {
            String url = tracking.getErrorEndpoint().get(i);
            HttpManager.getInstance().httpReport(url, params, null);
            ADXiluLogUtil.i("report: " + errorType + ", posId:" + posId + ", url:" + url);
        }
    }

    /**
     * Builds the error map like getEventParams but without device model, OS version or resolution.
     * The adType key carries the materialId argument, and the materialId key carries
     * platformPosId.
     */
    private static HashMap<String, Object> getErrorParams(String errorType, int errorCode, String errorMessage, String platform, String posId, String materialId, String platformPosId) {
        ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();
        InitData initData = ADSdkManager.getInstance().getInitData();
        Context context = ADXiluSdk.getInstance().getContext();
        HashMap<String, Object> params = new HashMap<>();
        if (initData != null) {
            params.put("advAccId", initData.getAdvAccId());// 账号ID
        } else {
            params.put("advAccId", "");// 账号ID
        }
        params.put("slotId", posId);// 广告位ID
        params.put("appId", config.getAppId());// 注册的APPID
        params.put("sdkVersion", "");// sdkVersion
        params.put("errorId", "");// errorId
        params.put("errorType", errorType);// 错误类型
        params.put("errorCode", errorCode);// 错误码
        params.put("errorMsg", errorMessage);// 错误信息
        params.put("errorStage", "");// 发生阶段
        params.put("platform", platform);// 平台名称
        params.put("adType", materialId);// 广告类型
        params.put("deviceNetwork", "");// 网络状态
        params.put("deviceMemory", "");// 设备内存
        params.put("retryCount", "");// 重试次数
        params.put("materialId", platformPosId);// 广告物料ID
        params.put("androidId", DeviceInfo.getStableDeviceId(context));// 安卓设备ID
        return params;
    }
}
