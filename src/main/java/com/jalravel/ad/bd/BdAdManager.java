/*
 * Sets up the Baidu ad SDK once per process with the app id, then starts the OAID helper. On
 * Android P and later, it also gives secondary processes their own WebView data directory.
 */
package com.jalravel.ad.bd;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.jalravel.utils.OaidManager;

public class BdAdManager {

    private static final String TAG = "BdAdManager";

    public static void init(Context context) {
        // Catching Throwable keeps an SDK or OAID failure from stopping the WebView setup below.
        try {
            BDAdConfig config = new BDAdConfig.Builder()
                    .setAppsid("YOUR_BAIDU_APPSID") // 设置百度 appId
                    .build(context);
            config.init();

            OaidManager.getInstance().init(context);

            Log.i(TAG, "百度广告SDK初始化成功");
        } catch (Throwable e) {
            Log.e(TAG, "百度广告初始化错误: " + e.getMessage());
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            Log.i(TAG, "package name=" + context.getPackageName());
            // From Android P, processes of one app may not share a WebView data directory, so any
            // process other than the main one gets a suffix named after itself.
            if (!context.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * 获取当前进程名称
     */
    private static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process's name by matching its pid among the running app processes. It
        // returns null when there is no match.
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }
}
