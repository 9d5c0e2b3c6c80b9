/*
 * Runs at app start as a content provider. In the main process only, it caches the app label,
 * initializes SPManager and sends one startup report describing the app, device, network and
 * integrated ad adapters. onCreate hands the collection to a background HandlerThread, and
 * triggerStartupReport starts the same report from outside the provider. Both paths share a static
 * lock, an in-memory flag and a stored timestamp, so at most one report passes the gate per
 * process, and a new process within three seconds of the stored time is skipped. Collected values
 * go into a HashMap, are turned into JSON by hand and POSTed to HttpUrl.API_REPORT_STARTUP, and
 * failures go to ErrorReportApi.
 */
package com.jaldavan.sdk.core.provider;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.api.ErrorReportApi;
import com.jaldavan.sdk.core.api.HttpUrl;
import com.jaldavan.sdk.core.manager.DeviceDataManager;
import com.jaldavan.sdk.core.manager.SPManager;
import com.jaldavan.sdk.core.util.DeviceInfo;
import com.jaldavan.sdk.util.DeviceUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Xilu SDK 初始化 ContentProvider
 * 
 * 仅在主进程中执行：初始化应用名称与 SPManager，并在子线程中收集应用信息后上报。
 */
public class XiluSdkInitProvider extends ContentProvider {

    // ========== 上报去重：内存锁 + 内存标记 + SP兜底 ==========
    private static final Object STARTUP_REPORT_LOCK = new Object();
    /**
     * Set only while holding STARTUP_REPORT_LOCK, by either the provider path or
     * triggerStartupReport. Being static, it lasts for the process, so a restarted process begins
     * at false and relies on the stored time below.
     */
    private static volatile boolean hasStartupReported = false;
    /**
     * Key in xilu_sdk_prefs. It is written when a report passes the gate and again after the
     * report finishes, so the window counts from the later of the two writes.
     */
    private static final String KEY_STARTUP_REPORT_TIME = "startup_report_time";
    /**
     * Example: a stored last time of 1000 with now at 3999 gives 2999, which is under 3000, so the
     * report is skipped; at 4000 it proceeds.
     */
    private static final long STARTUP_REPORT_TIME_WINDOW_MS = 3000L; // 3秒内不重复上报

    @Override
    public boolean onCreate() {
        // The provider's onCreate runs on the main thread during application startup, so
        // everything slow is moved off this thread below.
        Context context = getContext();
        if (context == null) {
            // Returning true still marks the provider as loaded; only the SDK setup is skipped.
            return true;
        }

        // 只在主进程中执行
        if (!isMainProcess(context)) {
            // Secondary processes, such as those declared with a ":name" suffix, skip all setup,
            // including SPManager.init.
            return true;
        }

        initAppName(context);

        // Must run before the background task is posted, because collectAndReportAppInfo reads
        // SPManager.getInstance() on that thread.
        com.jaldavan.sdk.core.manager.SPManager.init(context);

        // 在子线程中执行信息收集与上报，避免阻塞主线程
        android.os.HandlerThread thread = new android.os.HandlerThread("XiluSdkInit");
        // The thread must be started before getLooper(), which returns null for a thread that has
        // not started and otherwise waits until the looper exists.
        thread.start();
        // The lambda captures the provider's context, which is later used on the worker thread for
        // preferences, package and display lookups.
        new android.os.Handler(thread.getLooper()).post(() -> {
            // 执行 SDK 自动化信息收集与上报
            collectAndReportAppInfo(context);
        });

        return true;
    }

    /**
     * 判断是否为主进程
     */
    public static boolean isMainProcess(Context context) {
        // Android 9.0+ 可以直接获取进程名
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above the process name comes straight from Application.getProcessName,
            // with no service lookup.
            String processName = Application.getProcessName();
            String packageName = context.getPackageName();
            // The main process is the one named exactly after the package; equals on a null name
            // returns false.
            return packageName.equals(processName);
        }

        // Android 9.0 以下通过 ActivityManager 判断
        String processName = getCurrentProcessName(context);
        String packageName = context.getPackageName();
        return packageName.equals(processName);
    }

    /**
     * 获取当前进程名
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            // An empty name never equals a package name, so callers see "not main process".
            return "";
        }

        // This list can be null, which is handled the same way as a missing service.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return "";
        }

        // The current process is found by matching its own pid against each running process entry.
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.processName;
            }
        }

        // Reached when no entry has this pid.
        return "";
    }
    
    /**
     * 初始化并获取真实的应用名称
     */
    private void initAppName(Context context) {
        try {
            android.content.pm.PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = context.getApplicationInfo();
            // getApplicationLabel returns a CharSequence from the manifest label, which may be a
            // resource string.
            String appName = pm.getApplicationLabel(appInfo).toString();
            
            // Publishes the label in a static field of SdkConstants for other SDK code to read.
            com.jaldavan.sdk.core.config.SdkConstants.APP_NAME = appName;
            
            // 本地缓存持久化
            SharedPreferences prefs = context.getSharedPreferences("xilu_sdk_prefs", Context.MODE_PRIVATE);
            // apply() updates the in-memory preferences at once and writes to disk asynchronously;
            // the report later rewrites the same key.
            prefs.edit().putString("cached_app_name", appName).apply();
        } catch (Exception ignored) {}
    }

    /**
     * 自动发现当前应用中注册的所有适配器
     */
    private String[] discoverAdapterPackages(Context context) {
        // Any failure leaves this list partly filled or empty, and the method still returns an
        // array rather than throwing.
        java.util.List<String> packages = new java.util.ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            // Without GET_META_DATA the returned ApplicationInfo.metaData would be null.
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                for (String key : appInfo.metaData.keySet()) {
                    // Each manifest meta-data entry named with this prefix holds an adapter
                    // package. For example, a value of com.example.foo leads to loading
                    // com.example.foo.BuildConfig later.
                    if (key.startsWith("xilu_adapter_")) {
                        // Bundle.getString returns null when the value is not a string, so
                        // non-string entries are dropped by the check below.
                        String packageName = appInfo.metaData.getString(key);
                        if (packageName != null && !packageName.isEmpty()) {
                            packages.add(packageName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ADXiluLogUtil.e("XiluSdkInitProvider", "Error discovering adapters: " + e.getMessage());
        }
        // The order follows the Bundle's key set, which is not guaranteed to match manifest order.
        return packages.toArray(new String[0]);
    }
    
    /**
     * 收集应用信息并上报
     */
    private void collectAndReportAppInfo(Context context) {
        // 防重复：APP生命周期内只上报一次 + 3秒时间窗口
        synchronized (STARTUP_REPORT_LOCK) {
            // The flag may have been set by triggerStartupReport, so this guard covers both entry
            // paths.
            if (hasStartupReported) {
                ADXiluLogUtil.d("XiluSdkInitProvider", "[Provider] already reported in this app lifecycle, skip");
                return;
            }
            String appId = SPManager.getInstance().getStringByFile("xilu_sdk_config", "app_id");
            // Without a stored app_id the method returns before setting the flag or time, so a
            // later triggerStartupReport call can still send the report.
            if (appId == null || appId.isEmpty()) {
                ADXiluLogUtil.d("XiluSdkInitProvider", "[Provider] appId empty, skip");
                return;
            }
            SharedPreferences prefs = context.getSharedPreferences("xilu_sdk_prefs", Context.MODE_PRIVATE);
            long lastTime = prefs.getLong(KEY_STARTUP_REPORT_TIME, 0);
            long now = System.currentTimeMillis();
            // lastTime 0 means no report was ever stored. If the clock moved backwards, the
            // difference is negative and also counts as inside the window.
            if (lastTime > 0 && now - lastTime < STARTUP_REPORT_TIME_WINDOW_MS) {
                ADXiluLogUtil.d("XiluSdkInitProvider", "[Provider] already reported in time window, skip. last=" + lastTime + " now=" + now);
                return;
            }
            // The time and flag are set before the lock is released, so a concurrent caller on the
            // other path sees them. The slow report itself runs outside the lock.
            prefs.edit().putLong(KEY_STARTUP_REPORT_TIME, now).apply();
            hasStartupReported = true;
        }

        // Preferences are fetched again because the earlier local variable is scoped to the
        // synchronized block.
        SharedPreferences prefs = context.getSharedPreferences("xilu_sdk_prefs", Context.MODE_PRIVATE);
        try {
            ADXiluLogUtil.d("XiluSdkInitProvider", "[Provider] ====== START REPORT ======");
            // The internal method catches its own exceptions, so this outer catch only covers
            // errors outside it.
            collectAndReportAppInfoInternal(context, prefs);
            ADXiluLogUtil.d("XiluSdkInitProvider", "[Provider] ====== END REPORT ======");
        } catch (Exception e) {
            ADXiluLogUtil.e("XiluSdkInitProvider", "[Provider] report error: " + e.getMessage());
        }
    }

    /**
     * 执行启动信息收集与上报（在子线程）
     */
    private void collectAndReportAppInfoInternal(Context context, SharedPreferences prefs) {
        try {
            // A HashMap does not keep insertion order, so the JSON fields come out in hash order.
            HashMap<String, Object> appInfo = new HashMap<>();

            // ====== 步骤0: 快速填写本地信息 ======
            // appId - 从缓存获取
            String cachedAppId = SPManager.getInstance().getStringByFile("xilu_sdk_config", "app_id");
            appInfo.put("appId", cachedAppId);

            // androidId
            String androidId = DeviceInfo.getStableDeviceId(context);
            appInfo.put("androidId", androidId);

            // coreBaseVersion 和 sdkUpdateTime
            String lastCoreBaseVersion = prefs.getString("core_base_version", "");
            String coreUpdateTime;
            if (!lastCoreBaseVersion.isEmpty() && !lastCoreBaseVersion.equals("1.0.8.6")) {
                coreUpdateTime = formatTime(System.currentTimeMillis());
                ADXiluLogUtil.d("XiluSdkInitProvider", "CoreBaseVersion changed: old=" + lastCoreBaseVersion + " new=" + "1.0.8.6");
            } else {
                coreUpdateTime = prefs.getString("core_update_time", "");
            }
            // The current version and the chosen time are rewritten on every report, so the next
            // run compares against this version.
            prefs.edit()
                .putString("core_base_version", "1.0.8.6")
                .putString("core_update_time", coreUpdateTime)
                .apply();
            appInfo.put("coreBaseVersion", "1.0.8.6");
            appInfo.put("sdkUpdateTime", coreUpdateTime);
            ADXiluLogUtil.d("XiluSdkInitProvider", "coreBaseVersion: " + "1.0.8.6");

            appInfo.put("modeCode", DeviceInfo.getDeviceModel());
            appInfo.put("vendor", DeviceInfo.getVendor());
            appInfo.put("userAgent", DeviceInfo.getUserAgent(context));
            // The OS version is appended directly to "android", with no separator.
            appInfo.put("systemVersion", "android" + DeviceInfo.getOsVersion());

            // networkCarrier - 先使用从 DeviceInfo 获取的 carrier
            int networkCarrier = DeviceInfo.getNetworkCarrier(context);

            // ====== 步骤1: 异步获取公网 IP + Carrier（最多等8秒）======
            final java.util.concurrent.atomic.AtomicReference<String[]> ipResult = new java.util.concurrent.atomic.AtomicReference<>();
            // The public IP and carrier lookup runs on its own thread so that the wait below can
            // be capped.
            Thread ipThread = new Thread(() -> {
                String[] result = DeviceInfo.getPublicIpAndCarrier();
                ipResult.set(result);
            }, "XiluSdk-IP");
            ipThread.start();
            String ipv4 = "";
            try {
                // join(8000) returns after the thread ends or after 8 seconds. A result stored
                // after that point is never read, because ipResult is checked only once below.
                ipThread.join(8000);
                // Null here means the lookup timed out or produced no result; ipv4 then stays ""
                // and the local carrier is kept.
                if (ipResult.get() != null) {
                    String[] result = ipResult.get();
                    if (result[0] != null) ipv4 = result[0];
                    // 如果获取到了有效的 carrier，使用它覆盖之前的值
                    if (result[1] != null && !"0".equals(result[1])) {
                        try {
                            networkCarrier = Integer.parseInt(result[1]);
                        } catch (Exception ignored) {}
                    }
                }
            } catch (InterruptedException ignored) {}
            appInfo.put("ipv4", ipv4);
            // The IP is cached even when it is empty, which overwrites an earlier non-empty value.
            prefs.edit().putString("cached_ipv4", ipv4).apply();

            // networkType - 使用本地检测
            int networkType = DeviceUtils.getNetworkTypeCode(context);
            // The network type comes from DeviceUtils, not from the private getNetworkTypeCode in
            // this class.
            appInfo.put("networkType", networkType);
            appInfo.put("networkCarrier", networkCarrier);
            
            // 同步公网IP和运营商到 DeviceDataManager
            DeviceDataManager.getInstance().setPublicIp(ipv4);
            DeviceDataManager.getInstance().setCarrier(networkCarrier);

            // appName
            String packageName = context.getPackageName();
            appInfo.put("packageName", packageName);
            PackageManager pm = context.getPackageManager();
            // The label is read again rather than taken from SdkConstants.APP_NAME, and the cached
            // copy is refreshed.
            String appName = pm.getApplicationLabel(context.getApplicationInfo()).toString();
            appInfo.put("appName", appName);
            context.getSharedPreferences("xilu_sdk_prefs", Context.MODE_PRIVATE).edit().putString("cached_app_name", appName).apply();

            // appVersion / appVersionCode
            PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
            appInfo.put("appVersion", pInfo.versionName);
            // On API 28 and above getLongVersionCode also carries versionCodeMajor in its upper 32
            // bits; older releases only have the int field. The code is sent as a string.
            long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? pInfo.getLongVersionCode() : pInfo.versionCode;
            appInfo.put("appVersionCode", String.valueOf(versionCode));

            // screenResolution / screenDensity
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                // On API 30 and above the size comes from the maximum window bounds and the
                // density from resources, because getRealMetrics is deprecated there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    android.view.WindowMetrics metrics = wm.getMaximumWindowMetrics();
                    Rect bounds = metrics.getBounds();
                    dm.widthPixels = bounds.width();
                    dm.heightPixels = bounds.height();
                    dm.densityDpi = context.getResources().getDisplayMetrics().densityDpi;
                } else {
                    // getRealMetrics fills the full display size, including system bars.
                    wm.getDefaultDisplay().getRealMetrics(dm);
                }
            } else {
                // Without a WindowManager, the app resources' metrics are used, which can exclude
                // system decoration.
                dm = context.getResources().getDisplayMetrics();
            }
            // For example, a width of 1080 and a height of 2400 give "1080x2400", and a densityDpi
            // of 440 gives "440dpi".
            appInfo.put("screenResolution", dm.widthPixels + "x" + dm.heightPixels);
            appInfo.put("screenDensity", dm.densityDpi + "dpi");

            // appInstallTime / sdkinstallTime / appUpdateTime
            long installTime = pInfo.firstInstallTime;
            String installTimeStr = formatTime(installTime);
            appInfo.put("appInstallTime", installTimeStr);
            // The SDK install time is filled from the app's first install time, so both fields
            // always match.
            appInfo.put("sdkinstallTime", installTimeStr);
            appInfo.put("appUpdateTime", formatTime(pInfo.lastUpdateTime));

            // Locale.toString gives forms like "zh_CN".
            appInfo.put("language", Locale.getDefault().toString());
            // An Integer is written unquoted in the JSON, whereas timestamp below is a String and
            // gets quoted.
            appInfo.put("osType", 1);
            appInfo.put("timestamp", String.valueOf(System.currentTimeMillis()));

            // 插件版本（同步收集）
            collectPluginVersions(context, appInfo);

            // The "version" and "updateTime" values are already JSON objects starting with "{", so
            // they are embedded unquoted.
            String jsonData = convertAppInfoToJson(appInfo);
            ADXiluLogUtil.d("XiluSdkInitProvider: " + jsonData);

            // The POST runs synchronously on this worker thread, for up to 10 seconds to connect
            // plus 10 seconds to read.
            reportStartupInfo(jsonData);
            
            // 保存上报时间（用于时间窗口去重）
            prefs.edit().putLong(KEY_STARTUP_REPORT_TIME, System.currentTimeMillis()).apply();
            ADXiluLogUtil.d("XiluSdkInitProvider", "Startup report completed");
            
        } catch (Exception e) {
            // Any exception before the POST stops the method, so no report is sent for that run.
            ADXiluLogUtil.e("XiluSdkInitProvider", "Error collecting app info: " + e.getMessage());
        }
    }
    
    /**
     * 上报启动信息到服务器
     */
    private void reportStartupInfo(String jsonData) {
        try {
            URL url = new URL(HttpUrl.API_REPORT_STARTUP);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            // setDoOutput is needed before getOutputStream, or the request body cannot be written.
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            
            // Try-with-resources closes the body stream. getResponseCode then sends the request if
            // needed and reads the status.
            try (OutputStream os = conn.getOutputStream()) {
                // The body is encoded as UTF-8, matching the JSON content type.
                byte[] input = jsonData.getBytes("utf-8");
                os.write(input, 0, input.length);
            }
            
            int responseCode = conn.getResponseCode();
            ADXiluLogUtil.d("XiluSdkInitProvider", "Startup report response code: " + responseCode);
            
            // Only status 200 counts as success; any other code, including other 2xx codes, is
            // logged and reported as a failure.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                ADXiluLogUtil.d("XiluSdkInitProvider", "Startup report success");
            } else {
                ADXiluLogUtil.e("XiluSdkInitProvider", "Startup report failed, code: " + responseCode);
                // The failure report passes getContext() of the instance running this method, the
                // status code and the literal tag "startup".
                ErrorReportApi.reportErrorQuick(getContext(), "startup", responseCode,
                    "启动上报失败，响应码: " + responseCode, "xilu", "", "", null);
            }
        } catch (Exception e) {
            ADXiluLogUtil.e("XiluSdkInitProvider", "Startup report error: " + e.getMessage());
            // Connection errors, timeouts and write failures are reported with the code -1 and the
            // exception message.
            ErrorReportApi.reportErrorQuick(getContext(), "startup", -1,
                "启动上报异常: " + e.getMessage(), "xilu", "", "", null);
        }
    }
    
    /**
     * 静态方法：触发启动上报
     * 检查顺序：isMainProcess → hasStartupReported → SP时间窗口
     */
    public static void triggerStartupReport(Context context) {
        // A null context makes the call a no-op.
        if (context == null) return;

        // 1. 检查是否为主进程
        if (!isMainProcess(context)) {
            ADXiluLogUtil.d("XiluSdkInitProvider", "[Init] Not main process, skip startup report");
            return;
        }

        // 2. 检查内存标记
        synchronized (STARTUP_REPORT_LOCK) {
            // This is the same gate as the provider path, but there is no app_id check, so this
            // path can report with an empty or null appId.
            if (hasStartupReported) {
                ADXiluLogUtil.d("XiluSdkInitProvider", "[Init] already reported in this app lifecycle, skip");
                return;
            }

            // 3. 检查 SP 时间窗口
            SharedPreferences prefs = context.getSharedPreferences("xilu_sdk_prefs", Context.MODE_PRIVATE);
            long lastTime = prefs.getLong(KEY_STARTUP_REPORT_TIME, 0);
            long now = System.currentTimeMillis();
            if (lastTime > 0 && now - lastTime < STARTUP_REPORT_TIME_WINDOW_MS) {
                ADXiluLogUtil.d("XiluSdkInitProvider", "[Init] already reported in time window, skip. last=" + lastTime + " now=" + now);
                return;
            }

            // 4. 设置标记（在锁内）
            prefs.edit().putLong(KEY_STARTUP_REPORT_TIME, now).apply();
            hasStartupReported = true;
        }

        // 5. 执行上报（在锁外，避免阻塞）
        doStartupReportInternal(context);
    }

    /**
     * 执行实际的启动上报（内部方法，在子线程执行）
     */
    private static void doStartupReportInternal(Context context) {
        // Each call creates and starts a new HandlerThread for the report.
        android.os.HandlerThread thread = new android.os.HandlerThread("XiluSdkStartup");
        thread.start();
        new android.os.Handler(thread.getLooper()).post(() -> {
            try {
                SharedPreferences prefs = context.getSharedPreferences("xilu_sdk_prefs", Context.MODE_PRIVATE);
                // A fresh instance, not attached by the system, is used only to reach the instance
                // methods; all data comes from the passed context.
                XiluSdkInitProvider provider = new XiluSdkInitProvider();
                ADXiluLogUtil.d("XiluSdkInitProvider", "[Init] ====== START REPORT ======");
                provider.collectAndReportAppInfoInternal(context, prefs);
                ADXiluLogUtil.d("XiluSdkInitProvider", "[Init] ====== END REPORT ======");
            } catch (Exception e) {
                ADXiluLogUtil.e("XiluSdkInitProvider", "[Init] report error: " + e.getMessage());
            }
        });
    }

    /**
     * 将应用信息 HashMap 转换为 JSON 字符串
     */
    private String convertAppInfoToJson(HashMap<String, Object> appInfo) {
        // The JSON is built by hand; an empty map gives "{}".
        StringBuilder json = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, Object> entry : appInfo.entrySet()) {
            if (!first) {
                json.append(",");
            }
            first = false;
            
            // Keys are written without escaping; every key put into appInfo in this class is a
            // plain literal.
            json.append("\"").append(entry.getKey()).append("\":");
            
            Object value = entry.getValue();
            if (value == null) {
                json.append("null");
            } else if (value instanceof String) {
                String strValue = (String) value;
                // 如果是 JSON 格式的字符串，直接输出
                if (strValue.startsWith("[") || strValue.startsWith("{")) {
                    json.append(strValue);
                } else {
                    json.append("\"").append(escapeJson(strValue)).append("\"");
                }
            } else if (value instanceof Integer || value instanceof Long) {
                json.append(value);
            } else {
                // Any other type is quoted via toString.
                json.append("\"").append(escapeJson(value.toString())).append("\"");
            }
        }
        json.append("}");
        return json.toString();
    }

    /**
     * 获取网络类型编码
     * 0=未知, 1=WiFi, 2=2G, 3=3G, 4=4G, 5=5G
     */
    private int getNetworkTypeCode(Context context) {
        // Returns 0 for unknown, 1 for WiFi, or a cellular generation from 2 to 5.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) 
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
            
            if (connectivityManager == null) {
                return 0; // 未知
            }

            // getActiveNetwork needs API 23; no active network counts as unknown.
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) {
                return 0; // 未知
            }
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);

            if (capabilities == null) {
                return 0; // 未知
            }

            // WiFi is checked first, so a network reporting both WiFi and cellular transport gives
            // 1.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return 1; // WiFi
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                // 对于移动网络，需要进一步判断 2G/3G/4G/5G
                return getCellularNetworkTypeSafe(context);
            }
        } catch (Exception e) {
            ADXiluLogUtil.e("XiluSdkInitProvider Error getting network type: " + e.getMessage());
        }

        // Transports other than WiFi and cellular, such as ethernet, and any caught exception fall
        // through to 0.
        return 0; // 未知
    }

    /**
     * 安全地获取移动网络类型代码
     * 2=2G, 3=3G, 4=4G（含未知）, 5=5G
     */
    private int getCellularNetworkTypeSafe(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) 
                context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                // With no TelephonyManager the cellular generation defaults to 4.
                return 4; // 简化处理：返回 4G
            }

            int networkType = android.telephony.TelephonyManager.NETWORK_TYPE_UNKNOWN;
            // Without READ_PHONE_STATE, getDataNetworkType can throw SecurityException on newer
            // releases, so the type stays UNKNOWN and maps to 4.
            if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) 
                == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                try {
                    networkType = telephonyManager.getDataNetworkType();
                } catch (SecurityException e) {
                    // 忽略，使用默认值
                }
            }
            
            switch (networkType) {
                // 5G 网络
                case android.telephony.TelephonyManager.NETWORK_TYPE_NR:
                    return 5; // 5G
                
                // 4G 网络 (包括 LTE、IWLAN)
                case android.telephony.TelephonyManager.NETWORK_TYPE_LTE:
                // IWLAN, cellular data carried over WLAN, is counted with LTE as 4.
                case android.telephony.TelephonyManager.NETWORK_TYPE_IWLAN:
                    return 4; // 4G
                
                // 3G 网络 (包括 HSPA、HSPA+、HSDPA、HSUPA、UMTS、EVDO、EHRPD)
                case android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA:
                case android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA:
                case android.telephony.TelephonyManager.NETWORK_TYPE_HSPA:
                case android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP:
                case android.telephony.TelephonyManager.NETWORK_TYPE_UMTS:
                case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0:
                case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A:
                case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B:
                case android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD:
                    return 3; // 3G
                
                // 2G 网络 (包括 EDGE、GPRS、1xRTT、CDMA、IDEN)
                case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
                case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
                case android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT:
                case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
                case android.telephony.TelephonyManager.NETWORK_TYPE_IDEN:
                    return 2; // 2G
                
                // 未知或其他
                case android.telephony.TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    // UNKNOWN and every type not listed above fall here and give 4.
                    return 4; // 默认返回 4G
            }
        } catch (Exception e) {
            // 发生异常时返回 4G
            return 4;
        }
    }

    /**
     * 格式化时间
     */
    private String formatTime(long timestamp) {
        try {
            // A new SimpleDateFormat is made per call because the class is not thread-safe. The
            // time uses the default locale and time zone in the pattern yyyy-MM-dd HH:mm:ss.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(timestamp));
        } catch (Exception e) {
            // Callers then store or send an empty time string.
            return "";
        }
    }

    /**
     * 转义 JSON 特殊字符
     */
    private String escapeJson(String value) {
        if (value == null) {
            // Null becomes an empty string, so the callers' quotes still produce a valid empty
            // JSON string.
            return "";
        }
        // Backslashes are replaced first so the backslashes added by later replacements are not
        // doubled again. For example, a"b becomes a\"b.
        return value.replace("\\", "\\\\")
                    .replace("\"", "\\\"")
                    .replace("\b", "\\b")
                    .replace("\f", "\\f")
                    .replace("\n", "\\n")
                    .replace("\r", "\\r")
                    .replace("\t", "\\t");
    }
    
    /**
     * 将三方库版本缓存持久化到SP，并对比检测更新
     * @return 发生版本更新的适配器名称集合
     */
    private java.util.Set<String> collectAndPersistThirdPartyVersions(Context context) {
        java.util.Set<String> thirdPartyUpdated = new java.util.HashSet<>();
        try {
            // Maps each adapter name to a single-entry map of SDK name to SDK version, kept in
            // discovery order.
            java.util.Map<String, java.util.Map<String, String>> allVersions = new java.util.LinkedHashMap<>();
            String[] configPackages = discoverAdapterPackages(context);
            
            for (String configPkg : configPackages) {
                String fullConfigClass = configPkg + ".BuildConfig";
                try {
                    // Each adapter exposes its metadata through static fields of its BuildConfig
                    // class, read reflectively with a null receiver.
                    Class<?> buildConfig = Class.forName(fullConfigClass);
                    String adapterName = (String) buildConfig.getField("ADAPTER_NAME").get(null);
                    String sdkName     = (String) buildConfig.getField("SDK_NAME").get(null);
                    // SDK_VERSION_FIELD holds the name of another field. For example, a value of
                    // FOO_VERSION makes the next line read BuildConfig.FOO_VERSION.
                    String versionFld  = (String) buildConfig.getField("SDK_VERSION_FIELD").get(null);
                    String sdkVersion  = (String) buildConfig.getField(versionFld).get(null);
                    // Adapters with no name or no version are left out; a null SDK name is stored
                    // as "".
                    if (adapterName != null && !adapterName.isEmpty()
                            && sdkVersion != null && !sdkVersion.isEmpty()) {
                        java.util.Map<String, String> sdkMap = new java.util.LinkedHashMap<>();
                        sdkMap.put(sdkName != null ? sdkName : "", sdkVersion);
                        allVersions.put(adapterName, sdkMap);
                    }
                } catch (ClassNotFoundException | NoSuchFieldException ignore) {
                    // 该适配器未集成，跳过
                }
            }
            
            // 持久化到 SP，并对比检测更新
            android.content.SharedPreferences prefs =
                context.getSharedPreferences("xilu_sdk_prefs", Context.MODE_PRIVATE);
            
            // With no adapters found, nothing is written to preferences and the returned set stays
            // empty.
            if (!allVersions.isEmpty()) {
                android.content.SharedPreferences.Editor editor = prefs.edit();
                StringBuilder sb = new StringBuilder("Third party versions:");
                for (java.util.Map.Entry<String, java.util.Map<String, String>> adEntry : allVersions.entrySet()) {
                    String adapterName = adEntry.getKey();
                    java.util.Map<String, String> sdkMap = adEntry.getValue();
                    sb.append("\n  ").append(adapterName).append(":");
                    for (java.util.Map.Entry<String, String> e : sdkMap.entrySet()) {
                        // Keys are per adapter, and since each sdkMap holds one entry, each
                        // adapter gets one version key and one time key.
                        String libKey = adapterName + "_third_lib";
                        String updateTimeKey = adapterName + "_third_lib_update_time";
                        String newVersion = e.getValue();
                        String oldVersion = prefs.getString(libKey, "");
                        String savedUpdateTime = prefs.getString(updateTimeKey, "");
                        // A time is stamped only when a previously stored version differs. The
                        // first sighting stores the version and keeps whatever time was saved,
                        // often "". For example, stored 6.1 and new 6.2 gives now, and the adapter
                        // is added to the set.
                        if (!oldVersion.isEmpty() && !oldVersion.equals(newVersion)) {
                            savedUpdateTime = formatTime(System.currentTimeMillis());
                            thirdPartyUpdated.add(adapterName);
                            ADXiluLogUtil.d("XiluSdkInitProvider",
                                "Third party SDK version changed: " + adapterName
                                + " old=" + oldVersion + " new=" + newVersion);
                        }
                        // The version and time are rewritten each run so the next comparison uses
                        // this run's version.
                        editor.putString(libKey, newVersion);
                        editor.putString(updateTimeKey, savedUpdateTime);
                        sb.append(" ").append(e.getKey()).append("=").append(newVersion);
                    }
                }
                // One apply covers all adapters.
                editor.apply();
                ADXiluLogUtil.d("XiluSdkInitProvider", sb.toString());
            }
        } catch (Exception e) {
            ADXiluLogUtil.e("XiluSdkInitProvider", "Error collecting third party versions: " + e.getMessage());
        }
        // Holds the adapters whose SDK version changed in this run.
        return thirdPartyUpdated;
    }

    private void collectPluginVersions(Context context, HashMap<String, Object> appInfo) {
        // Every adapter's sdkinstallTime gets the host app's first install time; it stays "" if
        // the lookup fails.
        String firstInstallTime = "";
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            firstInstallTime = formatTime(pkgInfo.firstInstallTime);
        } catch (Exception ignored) {}

        collectAndPersistThirdPartyVersions(context);

        java.util.Map<String, java.util.Map<String, String>> versions = new java.util.LinkedHashMap<>();
        java.util.Map<String, String> updateTimes = new java.util.LinkedHashMap<>();
        android.content.SharedPreferences prefs =
            context.getSharedPreferences("xilu_sdk_prefs", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = prefs.edit();

        // Adapters are discovered again, so the same meta-data scan runs twice per report.
        String[] configPackages = discoverAdapterPackages(context);

        for (String configPkg : configPackages) {
            String fullConfigClass = configPkg + ".BuildConfig";
            try {
                Class<?> bc = Class.forName(fullConfigClass);
                String adapterName = (String) bc.getField("ADAPTER_NAME").get(null);
                String versionFld  = (String) bc.getField("SDK_VERSION_FIELD").get(null);
                String sysVer      = (String) bc.getField(versionFld).get(null);
                String adVersion   = (String) bc.getField("ADAPTER_VERSION").get(null);
                String sdkUpdateTime = prefs.getString(adapterName + "_third_lib_update_time", "");
                String adUpdateTime  = prefs.getString(adapterName + "_adapter_update_time", "");

                // 检测 adapter 版本变化（独立于 SDK 版本）
                String adVersionKey = adapterName + "_adapter_version";
                String oldAdVersion = prefs.getString(adVersionKey, "");
                // The adapter's own version is tracked separately from its SDK version, with the
                // same rule: only a change from a non-empty stored value stamps now.
                if (!oldAdVersion.isEmpty() && !oldAdVersion.equals(adVersion)) {
                    adUpdateTime = formatTime(System.currentTimeMillis());
                    ADXiluLogUtil.d("XiluSdkInitProvider",
                        "Adapter version changed: " + adapterName
                        + " old=" + oldAdVersion + " new=" + adVersion);
                }
                editor.putString(adVersionKey, adVersion);
                editor.putString(adapterName + "_adapter_update_time", adUpdateTime);

                java.util.Map<String, String> fields = new java.util.LinkedHashMap<>();
                // Under "sdkVersion" goes the adapter's version, while "sysVersion" carries the
                // third-party SDK version read through SDK_VERSION_FIELD.
                fields.put("sdkVersion",       adVersion);
                fields.put("sysVersion",       sysVer != null ? sysVer : "");
                fields.put("sdkinstallTime",   firstInstallTime);
                fields.put("sdkUpdateTime",    sdkUpdateTime);
                versions.put(adapterName, fields);

                // updateTimes lists only adapters with a non-empty adapter update time, whereas
                // versions lists every adapter read without error.
                if (!adUpdateTime.isEmpty()) {
                    updateTimes.put(adapterName, adUpdateTime);
                }
            } catch (Exception ignored) {
                // 相应广告平台未集成，跳过
            }
        }

        // One apply commits the adapter versions and times for all adapters.
        editor.apply();

        // Stored as JSON strings so convertAppInfoToJson embeds them unquoted.
        appInfo.put("version", convertVersionMapToJson(versions));
        appInfo.put("updateTime", convertUpdateTimeMapToJson(updateTimes));
    }

    /**
     * Builds a two-level object such as {"a":{"sdkVersion":"2","sysVersion":"5",...}}. Adapter and
     * field names are written as-is, values are escaped, and an empty map gives "{}".
     */
    private String convertVersionMapToJson(java.util.Map<String, java.util.Map<String, String>> versions) {
        StringBuilder json = new StringBuilder("{");
        boolean firstAdapter = true;
        for (java.util.Map.Entry<String, java.util.Map<String, String>> adapterEntry : versions.entrySet()) {
            if (!firstAdapter) {
                json.append(",");
            }
            firstAdapter = false;
            json.append("\"").append(adapterEntry.getKey()).append("\":{");
            
            boolean firstField = true;
            for (java.util.Map.Entry<String, String> fieldEntry : adapterEntry.getValue().entrySet()) {
                if (!firstField) {
                    json.append(",");
                }
                firstField = false;
                json.append("\"").append(fieldEntry.getKey()).append("\":\"")
                    .append(escapeJson(fieldEntry.getValue())).append("\"");
            }
            json.append("}");
        }
        json.append("}");
        return json.toString();
    }

    /**
     * Builds a flat name-to-time object; an empty map gives "{}", which still starts with "{" and
     * is embedded raw.
     */
    private String convertUpdateTimeMapToJson(java.util.Map<String, String> updateTimes) {
        StringBuilder json = new StringBuilder("{");
        boolean first = true;
        for (java.util.Map.Entry<String, String> entry : updateTimes.entrySet()) {
            if (!first) {
                json.append(",");
            }
            first = false;
            json.append("\"").append(entry.getKey()).append("\":\"")
                .append(escapeJson(entry.getValue())).append("\"");
        }
        json.append("}");
        return json.toString();
    }
    
    // ===== 以下方法为 ContentProvider 必需实现但不使用 =====

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                       String[] selectionArgs, String sortOrder) {
        // The provider serves no data; query returns no cursor, and the class is used only for the
        // onCreate startup hook.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // No rows exist, so delete and update report zero affected rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                     String[] selectionArgs) {
        return 0;
    }
}
