package com.jaldavan.sdk.adapter.bz.utils;

import android.content.Context;

/**
 * 读取 SDK 的本地存储（与 SPManager 同一个文件）
 */
public class SPUtil {

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences("com.jaldavan.sdk", Context.MODE_PRIVATE).getString(key, defValue);
    }
}
