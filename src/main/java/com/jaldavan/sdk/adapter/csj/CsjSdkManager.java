/*
 * Starts the TTAdSdk library. init registers the configuration built by buildConfig and then calls
 * start, whose asynchronous callback records in isInited whether startup succeeded.
 */
package com.jaldavan.sdk.adapter.csj;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jaldavan.sdk.shell.BaseSDKManager;

public class CsjSdkManager extends BaseSDKManager {

    private boolean isInited = false;

    /**
     * init must run before start so the configuration is registered first. isInited stays false
     * until success arrives and is set back to false on failure; the error code and message are
     * discarded.
     */
    public void init(Application application) {
        TTAdSdk.init(application, buildConfig());
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                isInited = true;
            }

            @Override
            public void fail(int i, String s) {
                isInited = false;
            }
        });
    }

    private TTAdConfig buildConfig() {
        TTAdConfig.Builder builder = new TTAdConfig.Builder();
        builder.appId("xxxxxxx");
        builder.appName("APP测试媒体");
        builder.titleBarTheme(1);
        builder.allowShowNotify(true);
        builder.debug(true);
        builder.directDownloadNetworkType(4);
        builder.supportMultiProcess(false);
        builder.useMediation(false);

        return builder.build();
    }

}
