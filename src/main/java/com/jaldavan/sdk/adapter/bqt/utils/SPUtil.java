package com.jaldavan.sdk.adapter.bqt.utils;

import android.content.Context;

/**
 * 本地缓存工具
 */
public class SPUtil {

    private static final String SP_NAME = "adxilu_adapter_bqt";

    /**
     * 读取本地缓存，没有上下文时返回默认值
     */
    public static String getString(Context context, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
