/*
 * Answers the ad SDK's privacy and device-data queries by overriding KsCustomController hooks. The
 * answers come from the host SDK's ADXiluInitConfig flags and device getters. Each query reads the
 * config from the ADXiluSdk singleton when it is called, so a later config change affects later
 * answers.
 */
package com.jaldavan.sdk.adapter.ks.utils;

import android.location.Location;

import com.kwad.sdk.api.KsCustomController;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.config.ADXiluInitConfig;

import java.util.List;

public class ADXiluKsCustomController extends KsCustomController {
    @Override
    public boolean canReadLocation() {
        ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();
        // With no config loaded, location, network state, phone state and MAC access all default
        // to allowed.
        return config == null || config.isCanUseLocation();
    }

    @Override
    public boolean canUseNetworkState() {
        ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();
        return config == null || config.isCanUseWifiState();
    }

    @Override
    public boolean canUsePhoneState() {
        ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();
        return config == null || config.isCanUsePhoneState();
    }

    @Override
    public boolean canUseMacAddress() {
        ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();
        // MAC access follows the same Wi-Fi-state flag as network state.
        return config == null || config.isCanUseWifiState();
    }

    @Override
    public boolean canReadInstalledPackages() {
        ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();
        // Install-list and storage access default to denied when there is no config, the reverse
        // of the checks above.
        if(config == null){
            return false;
        }
        return config.isCanReadInstallList();
    }

    @Override
    public List<String> getInstalledPackages() {
        ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();
        if(config == null || !config.isCanReadInstallList()){
            // Returns null instead of a list unless a config exists and allows reading the install
            // list; otherwise the superclass's list is returned.
            return null;
        }
        return super.getInstalledPackages();
    }

    @Override
    public boolean canUseStoragePermission() {
        ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();
        if(config == null){
            return false;
        }
        return config.isCanUseReadWriteExternal();
    }

    @Override
    public boolean canUseOaid() {
        // OAID use is always reported as off, while getOaid still returns the host SDK's value.
        return false;
    }

    @Override
    public String getOaid() {
        return ADXiluSdk.getInstance().getOAID();
    }

    @Override
    public String getAndroidId() {
        // Each device getter from here on needs the host context and returns null when it is not
        // set.
        if(ADXiluSdk.getInstance().getContext() != null){
            return ADXiluSdk.getInstance().getAndroidId(ADXiluSdk.getInstance().getContext());
        }
        return null;
    }

    @Override
    public String getImei() {
        if(ADXiluSdk.getInstance().getContext() != null){
            return ADXiluSdk.getInstance().getImei(ADXiluSdk.getInstance().getContext());
        }
        return null;
    }

    @Override
    public String getMacAddress() {
        if(ADXiluSdk.getInstance().getContext() != null){
            return ADXiluSdk.getInstance().getMac(ADXiluSdk.getInstance().getContext());
        }
        return null;
    }

    @Override
    public Location getLocation() {
        if(ADXiluSdk.getInstance().getContext() != null){
            return ADXiluSdk.getInstance().getLocation(ADXiluSdk.getInstance().getContext());
        }
        return null;
    }
}
