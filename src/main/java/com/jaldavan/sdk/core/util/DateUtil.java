package com.jaldavan.sdk.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class DateUtil {

    /**
     * 当前时间（毫秒）
     */
    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 当前时间（秒）
     */
    public static long currentSecond() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 按天格式化，同一天的时间得到同一个字符串，例如 2026-12-12
     */
    public static String formatDate(long millis) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
        // day boundary follows the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 当前时间，例如 2026-12-12 09:30:00
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
