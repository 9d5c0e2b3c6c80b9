package com.jalravel.utils;

import android.os.Build;

public class PhoneInfoUtils {

    /**
     * These values are returned as the system reports them, with no empty-string fallback.
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The Android release, e.g. "14".
     */
    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }
}
