// Stand-in for Baidu's MobadsPermissionSettings: the app's privacy switches. The stand-in's ads are
// the same for every user, so a switch changes nothing.
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {

    public static void setLimitPersonalAds(boolean limit) {
    }
}
