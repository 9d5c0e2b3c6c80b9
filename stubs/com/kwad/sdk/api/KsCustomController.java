// Stand-in for Kuaishou's KsCustomController: the app's answers to the SDK's privacy questions
// (what it may read, and the device values it hands over itself).
package com.kwad.sdk.api;

import android.content.pm.PackageInfo;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public abstract class KsCustomController {
    public boolean canReadLocation() {
        return true;
    }

    public boolean canUseNetworkState() {
        return true;
    }

    public boolean canUsePhoneState() {
        return true;
    }

    public boolean canUseMacAddress() {
        return true;
    }

    public boolean canReadInstalledPackages() {
        return true;
    }

    public boolean canUseStoragePermission() {
        return true;
    }

    public boolean canUseOaid() {
        return true;
    }

    /** The packages installed on the device. */
    public List<String> getInstalledPackages() {
        List<String> packages = new ArrayList<>();
        for (PackageInfo info : KsAdSDK.sContext.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }

    public String getOaid() {
        return null;
    }

    public String getAndroidId() {
        return null;
    }

    public String getImei() {
        return null;
    }

    public String getMacAddress() {
        return null;
    }

    public Location getLocation() {
        return null;
    }
}
