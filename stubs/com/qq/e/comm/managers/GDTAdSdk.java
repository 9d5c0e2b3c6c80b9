// Stand-in for GDT's GDTAdSdk: the SDK's start. With no network to sign in to, it starts for any
// app id that is given (on the main thread, as the SDK answers) and fails for a missing one.
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.StandIn;

public class GDTAdSdk {

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    private static String sAppId;

    public static void initWithoutStart(Context context, String appId) {
        sAppId = appId;
    }

    public static void start(OnStartListener listener) {
        StandIn.post(() -> {
            if (TextUtils.isEmpty(sAppId)) {
                listener.onStartFailed(new IllegalStateException("no app id: initWithoutStart first"));
            } else {
                listener.onStartSuccess();
            }
        });
    }
}
