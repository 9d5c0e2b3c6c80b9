package com.jalravel.utils;

import android.content.Context;

/**
 * dp / px 换算与屏幕尺寸
 */
public class UIUtils {

    public static int dip2px(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest integer. For example, 10dp at density
        // 2.75 is 27.5 + 0.5, giving 28.
        return (int) (dipValue * density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / density + 0.5f);
    }

    public static float getScreenWidthDp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // A density of zero or less is treated as 1 to avoid dividing by zero.
        return context.getResources().getDisplayMetrics().widthPixels / (density <= 0 ? 1 : density);
    }
}
