package com.jaldavan.sdk.adapter.bqt.utils;

import android.content.Context;

import com.jaldavan.sdk.core.manager.SPManager;

/**
 * 读取 SDK 的本地存储（SPManager），没有值时返回默认值
 */
public class SPUtil {

    /**
     * The context argument is not used; a stored null yields defValue.
     */
    public static String getString(Context context, String key, String defValue) {
        String value = SPManager.getInstance().getString(key);
        return value != null ? value : defValue;
    }
}
