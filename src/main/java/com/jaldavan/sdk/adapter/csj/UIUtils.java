package com.jaldavan.sdk.adapter.csj;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp / px 换算
 */
public class UIUtils {

    public static float getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform defines no status_bar_height dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static float getScreenWidthDp(Context context) {
        return px2dip(context, getScreenWidthInPx(context));
    }

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float px2dip(Context context, float pxValue) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // A density of zero or less is treated as 1 to avoid dividing by zero. For example, 1080
        // px at density 3 gives 360 dp.
        return pxValue / (dm.density <= 0 ? 1 : dm.density);
    }
}
