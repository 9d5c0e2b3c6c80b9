package com.jaldavan.sdk.adapter.ms.utils;

import android.content.Context;

/**
 * 屏幕尺寸（px）
 */
public class UIUtil {

    /**
     * Pixels from the context resources' display metrics, with no dp conversion.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
