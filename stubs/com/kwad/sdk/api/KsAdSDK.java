// Stand-in for Kuaishou's KsAdSDK: the SDK's entry point. init answers its init callback, start
// its start callback (success, or a failure when no app id is given); the device info object
// (com.kwad.sdk.e.b) reads through the config's privacy controller.
package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.e.b;

public class KsAdSDK {
    private static final KsLoadManager sLoadManager = new KsLoadManager();
    private static SdkConfig sConfig;
    static Context sContext;

    public static boolean init(Context context, SdkConfig config) {
        sContext = context.getApplicationContext();
        sConfig = config;
        b.Mn().init(sContext, config.mCustomController);
        answer(config, config.mInitCallback);
        return true;
    }

    public static void start() {
        if (sConfig != null) {
            answer(sConfig, sConfig.mStartCallback);
        }
    }

    private static void answer(SdkConfig config, KsInitCallback callback) {
        if (callback == null) {
            return;
        }
        StandIn.post(() -> {
            if (TextUtils.isEmpty(config.mAppId)) {
                callback.onFail(40001, "app id is empty");
            } else {
                callback.onSuccess();
            }
        });
    }

    public static String getAppId() {
        return sConfig != null ? sConfig.mAppId : null;
    }

    public static KsLoadManager getLoadManager() {
        return sLoadManager;
    }

    /** The stand-in's ads are not personalised, so the switch changes nothing. */
    public static void setPersonalRecommend(boolean enabled) {
    }

    public static void setProgrammaticRecommend(boolean enabled) {
    }
}
