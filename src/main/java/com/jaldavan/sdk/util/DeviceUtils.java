package com.jaldavan.sdk.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.core.util.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 设备、应用和网络信息。需要权限或隐私授权的信息在未授权时返回空串。
 */
public class DeviceUtils {
    /**
     * Indexed by getNetworkTypeCode, so this order must match codes 0 to 5.
     */
    private static final String[] NETWORK_LABELS = {"unknown", "wifi", "2G", "3G", "4G", "5G"};
    /**
     * Checked in this order; the first installed store's version is returned.
     */
    private static final String[] STORE_PACKAGES = {"com.huawei.appmarket", "com.xiaomi.market",
            "com.heytap.market", "com.oppo.market", "com.bbk.appstore"};

    // ========================== 设备 ==========================

    public static String getDeviceModel() {
        return DeviceInfo.getDeviceModel();
    }

    public static String getDeviceBrand() {
        return DeviceInfo.getDeviceBrand();
    }

    public static String getDeviceManufacturer() {
        return DeviceInfo.getVendor();
    }

    public static String getBuildVersion() {
        return DeviceInfo.getOsVersion();
    }

    /**
     * 系统编译时间（毫秒）
     */
    public static long getCompilingTime() {
        return Build.TIME;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 1 手机，2 平板
     */
    public static int getDeviceTypeCode(Context context) {
        if (context == null) {
            return 1;
        }
        // Both LARGE and XLARGE screen sizes count as a tablet.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 1;
    }

    /**
     * 本进程启动的时间（毫秒时间戳）
     */
    public static long getAppStartTime() {
        // Converts the process start time from elapsed realtime to wall-clock time. A process that
        // started 5000 ms ago gives now minus 5000.
        return System.currentTimeMillis() - (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime());
    }

    /**
     * 总内存（字节），读取 /proc/meminfo，读不到为 "0"
     */
    public static String getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line = reader.readLine();
            // Only the first line is read. All non-digits are stripped, so "MemTotal: 3951852 kB"
            // gives 3951852 × 1024 bytes.
            if (line != null && line.startsWith("MemTotal:")) {
                long kb = Long.parseLong(line.replaceAll("\\D+", ""));
                return String.valueOf(kb * 1024);
            }
        } catch (Exception ignored) {
        }
        return "0";
    }

    public static long getTotalMemoryBytes(Context context) {
        if (context == null) {
            return 0;
        }
        // Reads from ActivityManager rather than /proc. Returns 0 when the context or the service
        // is missing.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    public static long getDiskTotal() {
        try {
            // Size of the data partition, not external storage. Any failure returns 0.
            return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    // ========================== 屏幕 ==========================

    /**
     * 屏幕宽度（像素，含系统栏）
     */
    public static int deviceWidth(Context context) {
        return context == null ? 0 : DeviceInfo.getWidth(context);
    }

    public static int deviceHeight(Context context) {
        return context == null ? 0 : DeviceInfo.getHeight(context);
    }

    /**
     * 应用可用窗口宽度（像素）
     */
    public static int getWindowWidth(Context context) {
        // Uses the context's display metrics, which follow the current orientation.
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeigh(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getResolution(Context context) {
        return deviceWidth(context) + "x" + deviceHeight(context);
    }

    public static int getDpi(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getPpi(Context context) {
        // xdpi is the physical horizontal density, truncated to int. It can differ from the
        // bucketed densityDpi.
        return context == null ? 0 : (int) context.getResources().getDisplayMetrics().xdpi;
    }

    /**
     * 1 竖屏，2 横屏
     */
    public static int getScreenOrientation(Context context) {
        // Configuration.orientation is returned as is. A null context also gives 0.
        return context == null ? 0 : context.getResources().getConfiguration().orientation;
    }

    // ========================== 应用 ==========================

    public static String getAppName(Context context) {
        return ADXiluPackageUtil.getAppName(context);
    }

    public static String getVersionName(Context context) {
        return ADXiluPackageUtil.getAppVersion(context);
    }

    public static long getVersionCode(Context context) {
        // Any failure, including a null context, returns 0.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 应用首次安装时间，例如 2026-12-12 09:30:00
     */
    public static String getInstallTime(Context context) {
        try {
            long time = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // Formatted in the device's default time zone and locale.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 厂商应用商店的版本名，未安装时为空串
     */
    public static String getStoreVersion(Context context) {
        for (String pkg : STORE_PACKAGES) {
            String version = getInstalledVersion(context, pkg);
            if (!version.isEmpty()) {
                return version;
            }
        }
        return "";
    }

    /**
     * 华为移动服务（HMS Core）的版本名，未安装时为空串
     */
    public static String getHmsVersion(Context context) {
        return getInstalledVersion(context, "com.huawei.hwid");
    }

    private static String getInstalledVersion(Context context, String pkg) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    // ========================== 隐私信息 ==========================

    private static boolean granted(Context context, String permission) {
        // Checking against this process's pid and uid reports what this app holds. A null context
        // counts as not granted.
        return context != null && context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 1 已授予读取手机状态权限，0 未授予
     */
    public static int getAuthStatus(Context context) {
        return granted(context, Manifest.permission.READ_PHONE_STATE) ? 1 : 0;
    }

    private static boolean canUsePhoneState(Context context) {
        ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();
        // Two gates apply: the init config must allow it, where no config counts as allowed, and
        // the permission must be held.
        return (config == null || config.isCanUsePhoneState()) && granted(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static String getImei(Context context) {
        if (!canUsePhoneState(context)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A SecurityException or any other failure returns an empty string.
            String imei = tm != null ? tm.getImei() : null;
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        if (!canUsePhoneState(context)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm != null ? tm.getSubscriberId() : null;
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWifiMacAddress(Context context) {
        ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();
        // Empty when the config denies Wi-Fi state or the permission is missing. A null config
        // does not block.
        if ((config != null && !config.isCanUseWifiState()) || !granted(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            return "";
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
            // On recent Android versions this returns a constant placeholder rather than the real
            // address.
            String mac = info != null ? info.getMacAddress() : null;
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    // ========================== 网络 ==========================

    /**
     * 网络类型编码：0 未知，1 wifi，2 2G，3 3G，4 4G，5 5G
     */
    public static int getNetworkTypeCode(Context context) {
        if (context == null || !granted(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return 0;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network, or a missing service, gives code 0.
            NetworkCapabilities caps = cm != null ? cm.getNetworkCapabilities(cm.getActiveNetwork()) : null;
            if (caps == null) {
                return 0;
            }
            // Wi-Fi is checked first, so a network with both transports reports 1.
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return 1;
            }
            // Networks that are neither Wi-Fi nor cellular report unknown.
            if (!caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return 0;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The cellular generation needs phone-state access; without it the result is 0.
            int type = tm != null && canUsePhoneState(context) ? tm.getDataNetworkType() : TelephonyManager.NETWORK_TYPE_UNKNOWN;
            switch (type) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 4;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return 5;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return 0;
                // Every radio type not listed, including newer ones, counts as 3G.
                default:
                    return 3;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 网络类型名称：unknown、wifi、2G、3G、4G、5G
     */
    public static String getNetworkType(Context context) {
        // Codes are always within 0 to 5, so this lookup stays in bounds.
        return NETWORK_LABELS[getNetworkTypeCode(context)];
    }
}
