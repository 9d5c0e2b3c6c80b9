package com.jaldavan.sdk.ad.utils;

import android.util.Log;

import com.jaldavan.sdk.ADXiluSdk;

/**
 * SDK 日志工具：只在初始化配置开启 debug 时输出到 logcat，错误日志始终输出。
 */
public class ADXiluLogUtil {
    private static final String TAG = "ADXiluSdk";

    /**
     * Read on every call, so switching debug takes effect immediately.
     */
    private static boolean isDebug() {
        return ADXiluSdk.getInstance().isDebug();
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            // String.valueOf logs a null message as "null" instead of handing null to Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * 带模块标记的信息日志，tag 拼在统一 TAG 之后
     */
    public static void ti(String tag, String msg) {
        // Example: tag "bid" logs under "ADXiluSdk_bid".
        i(TAG + "_" + tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isDebug()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // Not gated by isDebug: errors are logged even in release setups.
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }
}
