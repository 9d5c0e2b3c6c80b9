/*
 * Keeps one shared holder of the app id and start state for KsAdSDK, and starts the SDK in two
 * ways. init() is for general startup with an init callback, and setSplashStartCallback is for
 * loaders that must wait for start. Either start callback sets initSuccess, after which splash
 * callbacks are answered at once. resetAppId re-runs init() when it is enabled and the SDK's app
 * id differs from the stored one.
 */
package com.jaldavan.sdk.adapter.ks.manager;

import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.adapter.ks.ADXiluIniter;
import com.jaldavan.sdk.adapter.ks.utils.ADXiluKsCustomController;
import com.jaldavan.sdk.core.api.ErrorReportApi;

public class KsadInitManager {

    private static KsadInitManager manager;

    private String appId;

    /**
     * Set to true by either start callback and never cleared here. Once it is set,
     * setSplashStartCallback stops re-initializing the SDK.
     */
    private boolean initSuccess;

    private boolean developerInit;

    private boolean resetAppId;

    /**
     * Creates the instance on first use, taking the class lock only while none exists and checking
     * again inside the lock.
     */
    public static KsadInitManager getInstance() {
        if (manager == null) {
            synchronized (KsadInitManager.class) {
                if (manager == null) {
                    manager = new KsadInitManager();
                }
            }
        }
        return manager;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeveloperInit(boolean developerInit) {
        this.developerInit = developerInit;
    }

    public boolean isDeveloperInit() {
        return developerInit;
    }

    public void setResetAppId(boolean reset) {
        this.resetAppId = reset;
    }

    public void init() {
        // When the host initializes the SDK itself, this manager neither inits nor starts it. With
        // no app id it also does nothing, so initSuccess stays false.
        if (developerInit) {
            ADXiluLogUtil.d("当前快手渠道设置类由开发者自行初始化");
            return;
        }
        if (TextUtils.isEmpty(appId))
            return;
        KsAdSDK.init(ADXiluSdk.getInstance().getContext(), new SdkConfig.Builder()
                        .appId(appId)
                        .showNotification(true) // 是否展示下载通知
                        .debug(ADXiluSdk.getInstance().isDebug())  //是否开启sdk调试日志
                        .customController(new ADXiluKsCustomController())
                        .setStartCallback(new KsInitCallback() {
                            @Override
                            public void onSuccess() {
                                initSuccess = true;
                            }

                            @Override
                            public void onFail(int i, String s) {
                                // A start failure here is only reported through ErrorReportApi
                                // under the tag "ks". initSuccess stays false, so the next splash
                                // request initializes again.
                                ErrorReportApi.reportErrorQuick(ADXiluSdk.getInstance().getContext(),
                                        "init", i, s, "ks", "", "", null);
                            }
                        })
                        .setInitCallback(new KsInitCallback() {
                            @Override
                            public void onSuccess() {
                                ADXiluLogUtil.d("ksadadapter init success");
                                ADXiluIniter.setInited(true);
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                ADXiluLogUtil.d("ksadadapter init fail code: " + code + " msg: " + msg);
                                ADXiluIniter.setInited(false);
                            }
                        })
                        .build()
        );
        KsAdSDK.start();
    }

    public void setSplashStartCallback(KsInitCallback splashCallback) {
        if (splashCallback == null)
            return;
        // There are three outcomes. If the SDK has already started, onSuccess runs synchronously
        // on the caller's thread. If an app id is present, the SDK is initialized and started with
        // InitCallback wrapping the caller. Otherwise onFail(-1) is called right away.
        if (initSuccess) {
            if (splashCallback != null)
                splashCallback.onSuccess();
        } else if (!TextUtils.isEmpty(appId)) {
            KsAdSDK.init(ADXiluSdk.getInstance().getContext(), new SdkConfig.Builder()
                            .appId(appId)
                            .showNotification(true) // 是否展示下载通知
                            .debug(ADXiluSdk.getInstance().isDebug())  //是否开启sdk调试日志
                            .customController(new ADXiluKsCustomController())
                            .setStartCallback(new InitCallback(splashCallback))
                            .build()
            );
            KsAdSDK.start();
        } else {
            if (splashCallback != null)
                splashCallback.onFail(-1, "appid is null");
        }
    }

    class InitCallback implements KsInitCallback {

        final KsInitCallback callback;

        public InitCallback(KsInitCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            // The flag is set before forwarding, so any later setSplashStartCallback call answers
            // at once instead of initializing again.
            initSuccess = true;
            if (callback != null)
                callback.onSuccess();
        }

        @Override
        public void onFail(int i, String s) {
            if (callback != null)
                callback.onFail(i, s);
        }
    }

    public void resetAppId() {
        if (!resetAppId)
            return;
        // Re-initializes only when resetting is enabled, an app id is set, and it differs from the
        // one KsAdSDK reports. init() still skips the work when the developer initializes the SDK.
        if (!TextUtils.isEmpty(appId) && !appId.equals(KsAdSDK.getAppId())) {
            ADXiluLogUtil.d("当前快手渠道 appId : " + KsAdSDK.getAppId() + " 与 XILU 配置的不一致开始重置");
            init();
        }
    }
}
