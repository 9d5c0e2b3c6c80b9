package com.jaldavan.sdk.util;

import android.content.Context;
import android.os.Looper;

/**
 * 应用包信息与线程判断
 */
public class ADXiluPackageUtil {

    public static boolean isMainThread() {
        // Compares loopers, so any thread other than the main one returns false, including a
        // thread with no Looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /**
     * 应用版本名，取不到时为空串
     */
    public static String getAppVersion(Context context) {
        // Any failure, including a null context, yields an empty string.
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        try {
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
