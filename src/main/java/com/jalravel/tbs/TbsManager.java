/*
 * Starts Tencent X5 web-kernel setup through QbSdk and logs whether the X5 kernel was loaded.
 */
package com.jalravel.tbs;

import android.app.Application;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

public class TbsManager {

    static public void init(Application application) {
        // Initialization runs asynchronously, and its results arrive through the callbacks below.
        QbSdk.initX5Environment(application, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override    //x5内核初始化完成回调接口，此接口回调x5内核是否被加载。
            public void onViewInitFinished(boolean isX5) {
                Log.d("app", " onViewInitFinished is " + isX5);
            }
        });
    }
}
