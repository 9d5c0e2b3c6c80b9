// Stand-in for Pangle's TTAdSdk: the SDK's entry point. Init keeps the config; start succeeds once
// the config names an app id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdSdk {
    private static final TTAdManager sAdManager = new TTAdManager();
    private static TTAdConfig sConfig;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    /** Answers on the main thread, as the SDK does. */
    public static void start(Callback callback) {
        StandIn.post(() -> {
            if (sConfig == null || TextUtils.isEmpty(sConfig.mAppId)) {
                callback.fail(StandIn.NO_APP_ID, "no app id: call init with a config first");
            } else {
                callback.success();
            }
        });
    }

    /** The stand-in's ads are not personalised, so it keeps no settings made after init. */
    public static void updateAdConfig(TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}
