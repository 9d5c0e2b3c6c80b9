// Stand-in for Beizi's BeiZiCustomController: the app's privacy switches, each allowed unless the
// app says otherwise.
package com.beizi.fusion;

import com.beizi.ad.model.BeiZiLocation;

public abstract class BeiZiCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseOaid() {
        return true;
    }

    public boolean isCanUseGaid() {
        return true;
    }

    public boolean forbidSensor() {
        return false;
    }

    public String getDevOaid() {
        return null;
    }

    public boolean isCanUseAppList() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public String getAndroidId() {
        return null;
    }

    public BeiZiLocation getLocation() {
        return null;
    }

    public String getOaidVersion() {
        return null;
    }
}
