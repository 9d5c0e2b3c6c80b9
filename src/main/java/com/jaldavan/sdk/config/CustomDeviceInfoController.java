package com.jaldavan.sdk.config;

import android.location.Location;

/**
 * 由媒体重写，向 SDK 提供设备信息；默认都不提供（返回 null），SDK 改用自己读取的值。
 */
public abstract class CustomDeviceInfoController {

    /**
     * Each getter that returns null makes the SDK fall back to the value it reads itself, so
     * overriding only some getters is fine.
     */
    public String getImei() {
        return null;
    }

    public String getMacAddress() {
        return null;
    }

    public String getVaid() {
        return null;
    }

    public Location getLocation() {
        return null;
    }
}
