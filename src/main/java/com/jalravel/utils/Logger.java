package com.jalravel.utils;

import android.util.Log;

/**
 * 日志工具：按 tag 输出到 logcat
 */
public class Logger {

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into "null", because android.util.Log rejects null
        // text.
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
