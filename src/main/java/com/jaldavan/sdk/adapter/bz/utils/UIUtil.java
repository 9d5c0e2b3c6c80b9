package com.jaldavan.sdk.adapter.bz.utils;

import android.content.Context;

/**
 * 屏幕尺寸和单位换算
 */
public class UIUtil {

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int px2dip(Context context, int px) {
        // Adding 0.5 before the cast rounds to nearest: 275 px at density 2 gives 137.5, so 138.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
