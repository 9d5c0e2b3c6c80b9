/*
 * Builds and sends a bid request to an ad exchange, then hands the reply to a caller's listener.
 * requestAdx reads the locally stored InitData and checks its apiUrl. On a new thread it
 * initialises the OAID manager and builds a nested map body (app, gps, device, adSlot and network
 * sections plus price and requestId). It logs the body as JSON and posts it through HttpManager,
 * wrapped in a listener that logs the reply. requestAdxWithUrl does the same against a given URL
 * but on the calling thread. The body builder reads the SDK singleton's context and the
 * DeviceDataManager cache, and writes back any IP or carrier it had to fetch itself.
 */
package com.jaldavan.sdk.core.api;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.http.HttpManager;
import com.jaldavan.sdk.core.http.listener.BaseHttpListener;
import com.jaldavan.sdk.core.manager.ADOAIDManager;
import com.jaldavan.sdk.core.manager.DeviceDataManager;
import com.jaldavan.sdk.core.model.InitData;
import com.jaldavan.sdk.core.util.DeviceInfo;
import com.jaldavan.sdk.core.util.InitDataUtil;
import com.jaldavan.sdk.core.util.UUIDUtil;
import com.jaldavan.sdk.util.DeviceUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * ADX 请求
 */
public class AdxApi {

    private static final String TAG = "AdxApi";
    
    /**
     * ADX 渠道代码
     */
    public static final String ADX_PLATFORM = "adx";
    
    /**
     * 请求 ADX 竞价
     *
     * @param width    广告位宽度
     * @param height   广告位高度
     * @param listener 回调监听器
     */
    public static void requestAdx(final int width, final int height, final BaseHttpListener listener) {
        // 从本地读取配置
        final InitData initData = InitDataUtil.readLocalInitData(ADXiluSdk.getInstance().getAppId());
        
        // Returning here leaves the listener uncalled, so a caller waiting on it gets neither a
        // result nor a failure when no local config exists.
        if (initData == null) {
            ADXiluLogUtil.e(TAG, "InitData 为空，无法请求 ADX");
            return;
        }
        
        final String apiUrl = initData.getApiUrl();
        // As with missing InitData, an empty apiUrl ends the request silently with no listener
        // callback.
        if (apiUrl == null || apiUrl.isEmpty()) {
            ADXiluLogUtil.e(TAG, "apiUrl 为空，无法请求 ADX");
            return;
        }
        
        // 在子线程中获取 OAID 并发起请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception from OAID init, body building or the HTTP call is only logged by
                // the outer catch; the listener is not told.
                try {
                    // 1. 初始化并获取 OAID
                    ADOAIDManager.getInstance().init();
                    
                    // The OAID may be null at this point; buildAdxRequestBody turns null into an
                    // empty string for the "oaid" field.
                    String oaid = ADOAIDManager.getInstance().getOAID();
                    ADXiluLogUtil.d(TAG, "OAID: " + oaid);
                    
                    // 2. 构建请求参数
                    HashMap<String, Object> params = buildAdxRequestBody(initData, oaid, width, height);
                    
                    // 3. 打印请求体（JSON格式）
                    ADXiluLogUtil.d(TAG, "========== ADX 请求开始 ==========");
                    ADXiluLogUtil.d(TAG, "请求URL: " + apiUrl);
                    try {
                        // JSONObject wraps the nested HashMaps as sub-objects. If toString(2)
                        // throws, the catch falls back to the map's own toString. The replace
                        // undoes the escaping of '/' that org.json adds, so URLs in the log read
                        // normally.
                        JSONObject requestJson = new JSONObject(params);
                        // 使用缩进格式打印，更易读
                        String jsonString = requestJson.toString(2)
                                .replace("\\/", "/");  // 把 \/ 还原为 /
                        ADXiluLogUtil.d(TAG, "请求体JSON: " + jsonString);
                    } catch (Exception e) {
                        ADXiluLogUtil.d(TAG, "请求体: " + params.toString());
                    }
                    ADXiluLogUtil.d(TAG, "========== ADX 请求结束 ==========");
                    
                    // 4. 发起请求
                    HttpManager.getInstance().httpCommon(apiUrl, params, wrapListenerWithLogging(listener));
                    
                } catch (Exception e) {
                    ADXiluLogUtil.e(TAG, "ADX请求失败: " + e.getMessage());
                }
            }
        }, "AdxApi-Request").start();
    }
    
    /**
     * 构建 ADX 请求体
     */
    private static HashMap<String, Object> buildAdxRequestBody(InitData initData, String oaid, int width, int height) {
        // The context may be null. Several fields fall back to "" in that case, but many
        // DeviceUtils calls below still receive it as is.
        Context context = ADXiluSdk.getInstance().getContext();
        ADXiluSdk.getInstance().getConfig();

        // 获取Provider缓存的网络数据
        DeviceDataManager deviceDataManager = DeviceDataManager.getInstance();

        HashMap<String, Object> params = new HashMap<>();

        // ===== app（应用信息） =====
        HashMap<String, String> appInfo = new HashMap<>();
        appInfo.put("appName", context != null ? DeviceUtils.getAppName(context) : "");
        // When the config carries no ad app id, a fixed literal id is sent instead. A missing
        // config in requestAdxWithUrl leads here too.
        appInfo.put("appId", initData.getApiAdAppId() != null ? initData.getApiAdAppId() : "102");
        appInfo.put("packageName", context != null ? context.getPackageName() : "");
        appInfo.put("version", context != null ? DeviceUtils.getVersionName(context) : "");
        params.put("app", appInfo);
        params.put("price", "0");
        // A new requestId is generated on every build, so two requests never share one through
        // this path.
        params.put("requestId", UUIDUtil.uuid(32));
        // ===== gps（定位信息） =====
        HashMap<String, Object> gpsInfo = new HashMap<>();
        String longitude = deviceDataManager.getLongitude(context);
        String latitude = deviceDataManager.getLatitude(context);

        // Both coordinates start at 0.0, and one try covers both parses. For example, longitude
        // "abc" throws before latitude is read, so both stay 0.0 even if latitude was valid.
        double lon = 0.0;
        double lat = 0.0;
        try {
            if (longitude != null && !longitude.isEmpty()) {
                lon = Double.parseDouble(longitude);
            }
            if (latitude != null && !latitude.isEmpty()) {
                lat = Double.parseDouble(latitude);
            }
        } catch (NumberFormatException e) {
            // 解析失败时保持为0
        }

        gpsInfo.put("lon", lon);  // 经度
        gpsInfo.put("lat", lat);  // 纬度
        // "ts" is the time the body was built, not the time the cached coordinates were taken.
        gpsInfo.put("ts", System.currentTimeMillis());
        params.put("gps", gpsInfo);


        // ===== device（设备信息） =====
        HashMap<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("deviceType", DeviceUtils.getDeviceTypeCode(context));
        deviceInfo.put("os", 1);
        deviceInfo.put("osv", DeviceUtils.getBuildVersion());
        deviceInfo.put("vendor", DeviceUtils.getDeviceManufacturer());
        deviceInfo.put("brand", DeviceUtils.getDeviceBrand());
        deviceInfo.put("model", DeviceUtils.getDeviceModel());
        deviceInfo.put("width", DeviceUtils.deviceWidth(context));
        deviceInfo.put("height", DeviceUtils.deviceHeight(context));
        deviceInfo.put("userAgent", context != null ? com.jaldavan.sdk.core.util.DeviceInfo.getUserAgent(context) : "");
        int orientation = DeviceUtils.getScreenOrientation(context);
        // 屏幕方向映射：1→2，2→1，其他→0
        int orientationCode = 0;
        // DeviceUtils orientation is remapped before sending: 1 is sent as 2, 2 is sent as 1, and
        // any other value is sent as 0.
        if (orientation == 1) {
            orientationCode = 2;
        } else if (orientation == 2) {
            orientationCode = 1;
        }
        deviceInfo.put("orientation", orientationCode);
        deviceInfo.put("ppi", DeviceUtils.getPpi(context));
        deviceInfo.put("dpi", DeviceUtils.getDpi(context));
        deviceInfo.put("imei", DeviceUtils.getImei(context));
        deviceInfo.put("oaid", oaid != null ? oaid : "");
        String imsi = DeviceUtils.getIMSI(context);
        deviceInfo.put("imsi", imsi != null ? imsi : "");
        // "androidId" and "openudid" below are both filled from the same getStableDeviceId call,
        // so they carry the same value.
        deviceInfo.put("androidId", com.jaldavan.sdk.core.util.DeviceInfo.getStableDeviceId(context));
        String mac = DeviceUtils.getWifiMacAddress(context);
        // Android reports 02:00:00:00:00:00 when the real Wi-Fi MAC is hidden from apps. That
        // placeholder, like null, is sent as an empty string.
        deviceInfo.put("mac", (mac != null && !"02:00:00:00:00:00".equals(mac)) ? mac : "");
        deviceInfo.put("openudid", com.jaldavan.sdk.core.util.DeviceInfo.getStableDeviceId(context));
        String country = Locale.getDefault().getCountry();
        // The locale country is lowercased, so "CN" is sent as "cn". An empty country stays empty.
        deviceInfo.put("country", country != null ? country.toLowerCase() : "");
        deviceInfo.put("language", DeviceUtils.getLanguage());
        deviceInfo.put("timezone", TimeZone.getDefault().getID());
        deviceInfo.put("startTime", String.valueOf(DeviceUtils.getAppStartTime()));
        deviceInfo.put("phoneName", getPhoneName(context));
        deviceInfo.put("memTotal", DeviceUtils.getTotalMemoryBytes(context));
        deviceInfo.put("diskTotal", DeviceUtils.getDiskTotal());
        // "modeCode" repeats the value already sent as "model".
        deviceInfo.put("modeCode", DeviceUtils.getDeviceModel());
        deviceInfo.put("bootMark", getBootMark());
        deviceInfo.put("updateMark", getUpdateMark(context));
        deviceInfo.put("apiLevel", Build.VERSION.SDK_INT);

        deviceInfo.put("authStatus", DeviceUtils.getAuthStatus(context));
        deviceInfo.put("compilingTime", DeviceUtils.getCompilingTime());
        deviceInfo.put("storeV", DeviceUtils.getStoreVersion(context));
        deviceInfo.put("hmsV", DeviceUtils.getHmsVersion(context));
        deviceInfo.put("romV", Build.VERSION.INCREMENTAL);
        params.put("device", deviceInfo);

        // ===== adSlot（广告位信息） =====
        HashMap<String, Object> adSlotInfo = new HashMap<>();
        // As with appId, a missing slot id in the config falls back to a fixed literal.
        adSlotInfo.put("adSlotId", initData.getApiAdSlotId() != null ? initData.getApiAdSlotId() : "115");
        adSlotInfo.put("width", width);
        adSlotInfo.put("height", height);
        params.put("adSlot", adSlotInfo);

        // ===== network（网络信息） =====
        HashMap<String, Object> networkInfo = new HashMap<>();
        networkInfo.put("connType", DeviceUtils.getNetworkType(context));

        // operatorType: 优先从Provider缓存读取，缓存为空时AdxApi自己获取
        String publicIp = deviceDataManager.getPublicIp();
        // Cached values from DeviceDataManager are used first. The fallback below runs only when
        // the cached IP is an empty string.
        int carrier = deviceDataManager.getCarrier();

        if (publicIp.isEmpty()) {
            ADXiluLogUtil.d(TAG, "Provider缓存为空，AdxApi自己获取IP和运营商");
            // Index 0 holds the IP and index 1 the carrier as text. A null IP leaves publicIp
            // empty, so "ip" is sent as "". A carrier of "0" is treated as unknown and not written
            // to the cache.
            String[] ipCarrier = DeviceInfo.getPublicIpAndCarrier();
            if (ipCarrier[0] != null) {
                publicIp = ipCarrier[0];
                deviceDataManager.setPublicIp(publicIp);
            }
            if (ipCarrier[1] != null && !"0".equals(ipCarrier[1])) {
                try {
                    // If parsing fails, carrier keeps its cached value, and that unchanged value
                    // is still written back by setCarrier.
                    carrier = Integer.parseInt(ipCarrier[1]);
                } catch (Exception e) {
                    // 解析失败，carrier保持原值
                }
                deviceDataManager.setCarrier(carrier);
            }
        }

        networkInfo.put("ip", publicIp);
        // The carrier code is translated through mapCarrierCode, so a cached 4, for example, is
        // sent as operatorType 1.
        networkInfo.put("operatorType", mapCarrierCode(carrier));
        params.put("network", networkInfo);

        return params;
    }

    /**
     * Returns Build.DEVICE, the build's device codename, not a user-set phone name. It returns ""
     * when the context is null, even though Build.DEVICE does not need one.
     */
    private static String getPhoneName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            return Build.DEVICE;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Takes the boot time from the "btime" line of /proc/stat, which holds seconds since the
     * epoch, and returns the first non-empty value found. If none is found, it falls through to
     * the estimate below.
     */
    private static String getBootMark() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/stat"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("btime ")) {
                    String value = line.substring("btime ".length()).trim();
                    if (!value.isEmpty()) {
                        return value;
                    }
                }
            }
        } catch (Exception e) {
            // ignore, fallback below
        } finally {
            // The finally block closes the reader even when the loop returns early with a value.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignore) {
                }
            }
        }
        // If /proc/stat cannot be read, the boot time is worked out from wall time minus uptime.
        // This gives milliseconds, so it is divided by 1000 to match the seconds of the btime line.
        try {
            // For example, a wall clock of 10,000,000 ms and an uptime of 4,000,000 ms give a boot
            // time of 6,000,000 ms, returned as "6000".
            long bootTimeMs = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            return String.valueOf(bootTimeMs / 1000);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads ro.build.date.utc, the build time in epoch seconds, through reflection on the hidden
     * SystemProperties class. invoke gets null as its receiver because get is static. The context
     * argument is not used.
     */
    private static String getUpdateMark(Context context) {
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            java.lang.reflect.Method getMethod = systemPropertiesClass.getMethod("get", String.class);
            Object result = getMethod.invoke(null, "ro.build.date.utc");
            if (result != null) {
                String value = result.toString().trim();
                if (!value.isEmpty()) {
                    return value;
                }
            }
        } catch (Exception ignore) {
        }

        try {
            // Build.TIME is in milliseconds, so it is divided by 1000 to match the seconds of the
            // property. If both sources fail, an empty string is returned.
            if (Build.TIME > 0) {
                return String.valueOf(Build.TIME / 1000);
            }
        } catch (Exception ignore) {
        }

        return "";
    }
    
    /**
     * 包装监听器，添加日志打印
     */
    private static BaseHttpListener wrapListenerWithLogging(final BaseHttpListener originalListener) {
        // Adapts HttpManager callbacks to the caller's listener. Both onResponseResult variants
        // log the body and forward it through onResult. Calls to the wrapper's own onResult are
        // dropped, and failures are logged, reported and then forwarded.
        return new BaseHttpListener() {
            @Override
            public void onResponseResult(String response) {
                // 打印响应体
                ADXiluLogUtil.d(TAG, "========== ADX 响应体 ==========");
                ADXiluLogUtil.d(TAG, response != null ? response : "null");
                ADXiluLogUtil.d(TAG, "========== ADX 响应体结束 ==========");
                
                // 调用原始监听器
                if (originalListener != null) {
                    // The raw response is passed as both the state and the content argument, so
                    // the original listener must read it from either one.
                    originalListener.onResult(response, response);
                }
            }

            @Override
            public void onResult(String state, String content) {
                // 不处理此方法
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // 打印错误信息
                ADXiluLogUtil.e(TAG, "========== ADX 请求失败 ==========");
                ADXiluLogUtil.e(TAG, "code=" + errorCode + ", error=" + errorMessage);
                
                // 上报 ADX 请求失败错误
                Context context = ADXiluSdk.getInstance().getContext();
                // Without a context the error report is skipped, but the original listener still
                // receives onFailure below.
                if (context != null) {
                    ErrorReportApi.reportErrorQuick(
                            context,
                            "loading",
                            errorCode,
                            "ADX请求失败: " + errorMessage,
                            "xilu",
                            "ADX",
                            "",
                            null
                    );
                }
                
                // 调用原始监听器
                if (originalListener != null) {
                    // Forwarding happens after the report, so the caller hears of the failure only
                    // once reportErrorQuick has returned.
                    originalListener.onFailure(errorCode, errorMessage);
                }
            }

            @Override
            public void onResponseResult(String response, Map<String, List<String>> responseHeaders) {
                // 打印响应体
                ADXiluLogUtil.d(TAG, "========== ADX 响应体（带header） ==========");
                ADXiluLogUtil.d(TAG, response != null ? response : "null");
                ADXiluLogUtil.d(TAG, "========== ADX 响应体结束 ==========");

                // 调用原始监听器
                if (originalListener != null) {
                    // The response headers are logged nowhere and not forwarded; only the body
                    // reaches the original listener.
                    originalListener.onResult(response, response);
                }
            }
        };
    }
    
    /**
     * 使用自定义 URL 请求 ADX
     * 
     * @param url 自定义的ADX请求URL
     * @param width 广告位宽度
     * @param height 广告位高度
     * @param listener 回调监听器
     */
    public static void requestAdxWithUrl(final String url, final int width, final int height, final BaseHttpListener listener) {
        // An empty URL ends the call without notifying the listener.
        if (url == null || url.isEmpty()) {
            ADXiluLogUtil.e(TAG, "URL 为空");
            return;
        }
        
        // 从本地读取配置
        InitData initData = InitDataUtil.readLocalInitData(ADXiluSdk.getInstance().getAppId());
        if (initData == null) {
            // A blank InitData lets the body still be built, with the fixed fallback app and slot
            // ids in place of configured ones.
            initData = new InitData();
        }
        
        // 直接构建请求并发送到指定 URL
        ADOAIDManager.getInstance().init();
        HashMap<String, Object> params = buildAdxRequestBody(initData, ADOAIDManager.getInstance().getOAID(), width, height);
        
        ADXiluLogUtil.d(TAG, "请求URL: " + url);
        HttpManager.getInstance().httpCommon(url, params, wrapListenerWithLogging(listener));
    }
    
    /**
     * 映射运营商代码：1→2，2→1，3→3，4→1，其他→0
     */
    private static int mapCarrierCode(int systemCarrier) {
        // Remaps the carrier number from DeviceDataManager or the IP lookup into the request's
        // operatorType. Both 2 and 4 give 1, and any unlisted value, including 0, gives 0.
        switch (systemCarrier) {
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 3;
            case 4:
                return 1;
            default:
                return 0;
        }
    }
}
