// Stand-in for Kuaishou's SdkConfig: what the SDK is started with (app id, privacy controller,
// init and start callbacks).
package com.kwad.sdk.api;

public class SdkConfig {
    String mAppId;
    KsCustomController mCustomController;
    KsInitCallback mStartCallback;
    KsInitCallback mInitCallback;

    public static class Builder {
        private final SdkConfig mConfig = new SdkConfig();

        public Builder appId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        /** The stand-in downloads nothing, so it shows no download notification. */
        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder customController(KsCustomController controller) {
            mConfig.mCustomController = controller;
            return this;
        }

        public Builder setStartCallback(KsInitCallback callback) {
            mConfig.mStartCallback = callback;
            return this;
        }

        public Builder setInitCallback(KsInitCallback callback) {
            mConfig.mInitCallback = callback;
            return this;
        }

        public SdkConfig build() {
            return mConfig;
        }
    }
}
