package com.jaldavan.sdk.util;

import android.content.res.Resources;

import com.jaldavan.sdk.ADXiluSdk;

/**
 * 尺寸换算，使用 SDK 初始化时记录的屏幕密度
 */
public class ADXiluDisplayUtil {

    public static int dp2px(float dp) {
        float density = ADXiluSdk.getInstance().getInitiallyDensity();
        // Falls back to the system density when none was recorded at init.
        if (density <= 0) {
            density = Resources.getSystem().getDisplayMetrics().density;
        }
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }
}
