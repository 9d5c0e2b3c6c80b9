// Stand-in for Beizi's BeiZis: the SDK's start. The stand-in asks nothing of the privacy switches;
// asyncInit answers on the main thread, with success for an app id and fail without one.
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {

    public static void init(Context context, String appId, BeiZiCustomController controller) {
    }

    public static void asyncInit(Context context, String appId, BeiZiInitCallBack callBack) {
        StandIn.post(() -> {
            if (StandIn.canFill(appId)) {
                callBack.success();
            } else {
                callBack.fail(StandIn.NO_AD, "no app id");
            }
        });
    }
}
