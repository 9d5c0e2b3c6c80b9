// Stand-in for GDT's GlobalSetting: the app's privacy and personalisation switches. The stand-in
// reads no device data and does not personalise, so the switches are taken and not kept.
package com.qq.e.comm.managers.setting;

import java.util.Map;

public class GlobalSetting {

    public static void setAgreePrivacyStrategy(boolean agree) {
    }

    public static void setAgreeReadDeviceId(boolean agree) {
    }

    public static void setAgreeReadAndroidId(boolean agree) {
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
    }

    public static void setExtraUserData(Map<String, String> data) {
    }

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
    }

    /** 0: personalised ads, 1: not. */
    public static void setPersonalizedState(int state) {
    }
}
