/*
 * Holds a system-version check that always returns false, so callers never treat the system
 * version as unavailable.
 */
package com.jaldavan.sdk.adapter.csj.utils;

public class TTAdUtil {

    public static boolean unavailableSysVer() {
        return false;
    }
}
