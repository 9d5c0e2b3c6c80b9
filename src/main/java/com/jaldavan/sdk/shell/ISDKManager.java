/*
 * SDK initialisation contract; the outcome returns through InitCallback as an int code and a
 * description.
 */
package com.jaldavan.sdk.shell;

import android.app.Application;

public interface ISDKManager {
    /**
     * 初始化
     */
    void initLib(Application application, SDKParams params,
            InitCallback callback);

    interface InitCallback {
        void onCallback(int code, String desc);
    }
}
