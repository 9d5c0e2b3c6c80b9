// Stand-in for Meishu's AdSdk: init keeps the config; the stand-in's loaders fill requests only
// after it.
package com.meishu.sdk.core;

import android.content.Context;

public class AdSdk {
    static MSAdConfig sConfig;

    public static void init(Context context, MSAdConfig config) {
        sConfig = config;
    }
}
