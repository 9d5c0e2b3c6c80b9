/*
 * Starts the Baidu ad SDK and the device-identifier helper, then gives each non-main process its
 * own WebView data directory. init runs the SDK steps inside one try block, so a failure there is
 * logged and the WebView step still runs. getProcessName supplies the current process's name for
 * that check.
 */
package com.valmerix.xiju.ad.bd;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.List;

public class BdAdManager {
    private static final String TAG = "BdAdManager";

    public static void init(Context context) {

        // Throwable is caught, so Errors raised by these calls, such as linkage failures, are
        // logged too, not only exceptions.
        try {
            BDAdConfig baiduAdConfig = new BDAdConfig.Builder().setAppsid("YOUR_BAIDU_APP_SID").build(context);
            baiduAdConfig.init();
            //初始化Helper
            JLibrary.InitEntry(context);

            //调用SDK
            int result = MdidSdkHelper.InitSdk(context.getApplicationContext(),
                    true, new IIdentifierListener() {
                        @Override
                        public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                            // The OAID is only logged here; nothing stores it.
                            if (null != idSupplier) {
                                String oaid = idSupplier.getOAID();
                                Log.e(TAG, "oaid=" + oaid);
                            }
                        }
                    });
            Log.i(TAG, "初始化" + result);
        } catch (Throwable e) {
            Log.i(TAG, "百度广告初始化错误");
            e.printStackTrace();
        }
        // 非主进程使用独立的 WebView 数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            Log.i(TAG, "package name=" + context.getPackageName());
            if (!context.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    private static String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
        // Finds this process by matching its pid; returns null when no entry matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }
}
