/*
 * Sends three kinds of requests: an init-config request, a crash report, and an init-success
 * report. requestConfigInitData builds a nested app, gps, device, adSlot and network parameter
 * map, logs it as indented JSON, and posts it through HttpManager with the caller's listener.
 * requestSendCrash wraps one crash text in a JSON array and posts it through HttpManager without a
 * listener. reportInitSuccess is guarded by a lock and a flag, so only the first call after
 * startup or after resetInitReported builds a flat JSON body. reportToInitEndpoint posts that body
 * on a new thread with HttpURLConnection.
 */
package com.jaldavan.sdk.core.api;

import android.content.Context;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.core.http.HttpManager;
import com.jaldavan.sdk.core.http.listener.BaseHttpListener;
import com.jaldavan.sdk.core.manager.ADSdkManager;
import com.jaldavan.sdk.core.manager.DeviceDataManager;
import com.jaldavan.sdk.core.util.DateUtil;
import com.jaldavan.sdk.core.util.DeviceInfo;
import com.jaldavan.sdk.core.util.UUIDUtil;
import com.jaldavan.sdk.util.ADXiluPackageUtil;
import com.jaldavan.sdk.util.DeviceUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitApi {
    private static boolean isFirstRequest = true;
    
    // 用于 reportInitSuccess 的状态跟踪和锁（仅保留防抖标志，不保存到本地）
    private static final Object INIT_REPORT_LOCK = new Object();
    /**
     * The flag is volatile, but its check-and-set and its reset both run under INIT_REPORT_LOCK.
     * That makes the check and the update one step for concurrent callers.
     */
    private static volatile boolean hasInitReported = false; // 内存防抖标志，避免本次会话内重复上报

    public static void requestConfigInitData(BaseHttpListener listener) {

        // The map is built once and used both for logging and for the request, so the log shows
        // exactly what is sent.
        HashMap<String, Object> params = getInitConfigParams();

        // 记录初始化请求的URL和关键参数
        ADXiluLogUtil.d("InitApi", "========== 初始化配置请求开始 ==========");
        ADXiluLogUtil.d("InitApi", "请求URL: " + HttpUrl.API_CONFIG_INIT);
        ADXiluLogUtil.d("InitApi", "APP_ID: " + ADXiluSdk.getInstance().getAppId());
        // This logs the whole nested adSlot map, not just the slot id.
        ADXiluLogUtil.d("InitApi", "SLOT_ID: " + params.get("adSlot"));
        ADXiluLogUtil.d("InitApi", "SDK_VERSION: 1.0.8.6");
        
        // 格式化输出请求参数（使用JSON格式，便于阅读）
        try {
            org.json.JSONObject jsonParams = new org.json.JSONObject(params);
            // toString(2) can throw, and the catch below then logs the map's own toString instead.
            String formattedJson = jsonParams.toString(2); // 缩进2个空格，格式化输出
            ADXiluLogUtil.d("InitApi", "完整请求参数JSON: " + formattedJson);
        } catch (Exception e) {
            // 如果JSON转换失败，使用toString()输出
            ADXiluLogUtil.d("InitApi", "完整请求参数: " + params.toString());
        }
        ADXiluLogUtil.d("InitApi", "========== 初始化配置请求结束 ==========");

        HttpManager.getInstance().httpInitConfig(HttpUrl.API_CONFIG_INIT, params, listener);
    }

    private static HashMap<String, Object> getInitConfigParams() {
        ADSdkManager.getInstance().getInitData();
        ADXiluInitConfig adXiluConfig = ADXiluSdk.getInstance().getConfig();
        Context context = ADXiluSdk.getInstance().getContext();
        // A null context is only logged and building continues. The app fields fall back to empty
        // strings, while the context-taking DeviceUtils and DeviceInfo helpers below receive null.
        if (context == null) {
            ADXiluLogUtil.e("InitApi", "Context为null，无法获取设备信息");
        }

        HashMap<String, Object> params = new HashMap<String, Object>();

        HashMap<String, Object> app = new HashMap<String, Object>();

        // 应用名
        app.put("appName", context != null ? DeviceUtils.getAppName(context) : "");

        // 应用ID
        app.put("appId", ADXiluSdk.getInstance().getAppId());

        // 应用包名
        app.put("packageName", context != null ? context.getPackageName() : "");

        // 应用版本
        app.put("version", context != null ? DeviceUtils.getVersionName(context) : "");

        params.put("app", app);
        // A new 32-character request id is generated on each call, so repeated requests are
        // distinguishable.
        params.put("requestId", UUIDUtil.uuid(32)); // requestId 统一使用32位

        // The gps block holds the same constant values on every request; no location is read.
        HashMap<String, Object> gps = new HashMap<String, Object>();
        gps.put("lon", 0);
        gps.put("lat", 0);
        gps.put("ts", 678992633);
        params.put("gps", gps);

        HashMap<String, Object> device = new HashMap<String, Object>();

        device.put("country", "cn");

        device.put("diskTotal", 1790967808);

        device.put("language", "zh-CN");

        device.put("imsi", "");
        device.put("mac", "");
        device.put("osv", DeviceUtils.getBuildVersion());
        device.put("vendor", DeviceUtils.getDeviceManufacturer());
        device.put("model", DeviceUtils.getDeviceModel());
        device.put("startTime", "0");
        // dpi here and ppi below both come from getDpi, so the two fields always carry the same
        // value.
        device.put("dpi", DeviceUtils.getDpi(context));
        device.put("brand", DeviceUtils.getDeviceBrand());
        device.put("androidId", com.jaldavan.sdk.core.util.DeviceInfo.getStableDeviceId(context));
        device.put("oaid", ADXiluSdk.getInstance().getOAID());
        device.put("height", DeviceUtils.deviceHeight(context));
        device.put("deviceType", 1);
        device.put("orientation", 1);
        device.put("os", 1);
        device.put("memTotal", -751992832);
        device.put("authStatus", DeviceUtils.getAuthStatus(context));
        device.put("compilingTime", DeviceUtils.getCompilingTime());
        device.put("ppi", DeviceUtils.getDpi(context));
        // User-Agent
        device.put("userAgent", context != null ? com.jaldavan.sdk.core.util.DeviceInfo.getUserAgent(context) : "");
        // 设备型号
        device.put("modeCode", DeviceUtils.getDeviceModel());
        device.put("width", DeviceUtils.deviceWidth(context));

        params.put("device", device);


        HashMap<String, Object> adSlot = new HashMap<String, Object>();
        // The slot id is empty when the SDK config is null.
        adSlot.put("adSlotId", adXiluConfig != null ? adXiluConfig.getSlotId() : "");
        // The slot size comes from the window-size helpers, while the device width and height
        // above come from separate device-size helpers.
        adSlot.put("width", DeviceUtils.getWindowWidth(context));
        adSlot.put("height", DeviceUtils.getWindowHeigh(context));

        params.put("adSlot", adSlot);

        HashMap<String, Object> network = new HashMap<String, Object>();
        network.put("connType", DeviceUtils.getNetworkType(context));
        // The network block always sends an empty ip and the constant operatorType 1.
        network.put("ip", "");
        network.put("operatorType", 1);

        params.put("network", network);

        return params;
    }

    /**
     * 上报崩溃
     */
    public static void requestSendCrash(String crashData) {
        // Without a context the crash is dropped silently, before any JSON is built.
        Context context = ADXiluSdk.getInstance().getContext();
        if (context == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("sdkVersion", "1.0.8.6");
            object.put("appVersion", ADXiluPackageUtil.getAppVersion(context));
            object.put("osVersion", DeviceDataManager.getInstance().getOsVersion());
            object.put("time", DateUtil.getCurrentTime());
            object.put("detail", crashData);

            JSONArray array = new JSONArray();
            array.put(object);

            HashMap<String, Object> params = new HashMap<String, Object>();
            // items carries the array as JSON text with a single element, not as a nested
            // structure.
            params.put("items", array.toString());

            // Any exception while building or sending is swallowed by the empty catch, so a failed
            // crash report leaves no trace.
            HttpManager.getInstance().httpCommon(HttpUrl.API_REPORT_CRASH, params, null);
        } catch (Exception e) {
        }
    }

    public static void setInitFirstRequest(boolean isFirstRequest) {
        InitApi.isFirstRequest = isFirstRequest;
    }

    /**
     * 重置初始化上报状态，允许重新上报初始化成功数据
     * 只清除内存标志
     */
    public static void resetInitReported() {
        // The reset takes the same lock as reportInitSuccess, so it cannot interleave with a
        // check-and-set in progress.
        synchronized (INIT_REPORT_LOCK) {
            hasInitReported = false;
        }
    }

    /**
     * 上报初始化成功数据到新的数据上报API
     * 通过 inits 接口上报
     * 防抖逻辑：本次会话内只上报一次，不保存到本地
     */
    public static void reportInitSuccess() {
        // The flag is set inside the lock before any work, so among concurrent callers only one
        // continues. It stays set even if the context is null or building fails below, so another
        // attempt needs resetInitReported first.
        synchronized (INIT_REPORT_LOCK) {
            // 检查内存状态（防抖）
            if (hasInitReported) {
                return; // 本次会话内已上报过，直接返回
            }
            hasInitReported = true; // 设置内存标志
        }
        
        try {
            Context context = ADXiluSdk.getInstance().getContext();
            if (context == null) {
                ADXiluLogUtil.e("InitApi", "Context为null，无法上报初始化成功");
                return;
            }

            // 构建初始化成功的上报参数（JSON格式）
            HashMap<String, Object> params = new HashMap<>();

            // appId
            params.put("appId", ADXiluSdk.getInstance().getAppId());

            // osType
            params.put("osType", 1);
            //appName:应用名称
            params.put("appName", DeviceUtils.getAppName(context));

            // androidId
            params.put("androidId", com.jaldavan.sdk.core.util.DeviceInfo.getStableDeviceId(context));

            // sdkVersion
            params.put("sdkVersion", "1.0.8.6");

            // appVersion
            String packageName = context.getPackageName();
            // A failing package lookup throws into the outer catch, so nothing is sent and the
            // flag stays set.
            String packageVersionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            params.put("appVersion", packageVersionName);

            // appVersionCode
            params.put("appVersionCode", DeviceUtils.getVersionCode(context));

            // vendor
            params.put("vendor", com.jaldavan.sdk.core.util.DeviceInfo.getVendor());

            // networkType (网络类型编码)
            params.put("networkType", DeviceUtils.getNetworkTypeCode(context));

            // systemVersion (系统版本，添加 "android" 前缀)
            params.put("systemVersion", "android" + com.jaldavan.sdk.core.util.DeviceInfo.getOsVersion());

            // modeCode (设备型号)
            params.put("modeCode", com.jaldavan.sdk.core.util.DeviceInfo.getDeviceModel());

            // platform (固定为 "xilu")
            params.put("platform", "xilu");

            // sdkinstallTime:sdk安装
            params.put("sdkinstallTime",DeviceUtils.getInstallTime(context));

            // 屏幕分辨率
            params.put("screenResolution", com.jaldavan.sdk.core.util.DeviceInfo.getWidth(context) + "x" + com.jaldavan.sdk.core.util.DeviceInfo.getHeight(context));

            // User-Agent
            params.put("userAgent", com.jaldavan.sdk.core.util.DeviceInfo.getUserAgent(context));

            // timestamp (毫秒级时间戳)
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));

            // 以POST JSON方式发送到 inits 接口
            reportToInitEndpoint(new JSONObject(params).toString());

            // 不保存到本地，仅依赖内存防抖标志（已在方法开始时设置）
        } catch (Exception e) {
            // The error is logged both through the SDK logger and to standard error.
            ADXiluLogUtil.e("InitApi", "上报初始化成功失败: " + e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * 上报到数据上报API的inits接口
     */
    private static void reportToInitEndpoint(String jsonBody) {
        // Each call starts a new thread, so the caller returns before the request finishes.
        // Connect and read timeouts are each 10 seconds.
        new Thread(() -> {
            try {
                URL url = new URL(HttpUrl.API_REPORT_INIT);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                connection.setDoOutput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);

                // The body is written as UTF-8 bytes, and try-with-resources closes the stream
                // before the response is read.
                try (OutputStream os = connection.getOutputStream()) {
                    byte[] input = jsonBody.getBytes("utf-8");
                    os.write(input, 0, input.length);
                }

                // Reading the response code completes the exchange. The status is only logged, so
                // a non-success code is not acted on.
                int responseCode = connection.getResponseCode();
                ADXiluLogUtil.d("InitApi", "初始化上报响应码: " + responseCode);
            } catch (Exception e) {
                ADXiluLogUtil.e("InitApi", "初始化上报请求失败: " + e.getMessage(), e);
                e.printStackTrace();
            }
        }).start();
    }

}
