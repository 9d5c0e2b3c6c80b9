package com.jalravel.ad;

import android.content.Context;
import android.util.Log;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.core.manager.ADSdkManager;
import com.jaldavan.sdk.listener.ADXiluInitListener;

/**
 * Starts the Xilu ad SDK for the app (called from the Application) and records how its init
 * ended, so the ad managers can wait for it.
 */
public class AdInit {
    private static final String TAG = "AdInit";

    /**
     * The app id XiluAdModule hands to its ad managers.
     */
    public static final String APP_ID = "YOUR_APP_ID";

    /**
     * Written from the SDK callback and read elsewhere; volatile makes the latest value visible
     * without locking. Both false means init is still running.
     */
    private static volatile boolean sSdkInited;
    private static volatile boolean sSdkInitFailed;

    /**
     * Must run on the main thread; the SDK answers on it too.
     */
    public static void init(Context context) {
        // Reset on every call so a repeated init reports its own outcome.
        sSdkInited = false;
        sSdkInitFailed = false;
        ADXiluSdk.getInstance().init(context, new ADXiluInitConfig.Builder().appId(APP_ID).build(),
                new ADXiluInitListener() {
                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "西陆广告SDK初始化成功");
                        sSdkInited = true;
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        Log.e(TAG, "西陆广告SDK初始化失败: " + errorMessage);
                        sSdkInitFailed = true;
                    }
                });
    }

    public static boolean isSdkInited() {
        return sSdkInited;
    }

    public static boolean isSdkInitFailed() {
        return sSdkInitFailed;
    }

    /**
     * Runs the task once the SDK's init request has ended (at once if it already has).
     */
    public static void runWhenInitFinished(Runnable task) {
        // task::run adapts the Runnable to the SDK's listener. The task is not told whether init
        // succeeded, so it should check isSdkInited itself.
        ADSdkManager.getInstance().addInitListener(task::run);
    }
}
