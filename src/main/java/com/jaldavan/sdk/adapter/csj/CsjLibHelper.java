/*
 * Logs that init was called and constructs a CsjSdkManager; any setup is whatever that constructor
 * does.
 */
package com.jaldavan.sdk.adapter.csj;

import android.content.Context;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;

public class CsjLibHelper {
    public static void init(Context context, Boolean isDev) {
        ADXiluLogUtil.d("Initer", "Ve2LibHelper#init is be call");
        CsjSdkManager csjSdkManager = new CsjSdkManager();
    }
}
