// Stand-in for Meishu's MSAdConfig: the app id and options given at init. The stand-in logs
// nothing, asks for no download confirmation and reads nothing on the device, so it keeps none of
// them.
package com.meishu.sdk.core;

import android.location.Location;

public class MSAdConfig {
    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public Builder enableDebug(boolean debug) {
            return this;
        }

        public Builder downloadConfirm(int downloadConfirm) {
            return this;
        }

        public Builder customController(CustomController controller) {
            return this;
        }

        public MSAdConfig build() {
            return new MSAdConfig();
        }
    }

    /** What the app lets the SDK read on the device; everything is allowed, no value is given. */
    public abstract static class CustomController {
        public String getOaid() {
            return null;
        }

        public boolean isCanUseLocation() {
            return true;
        }

        public Location getLocation() {
            return null;
        }

        public boolean isCanUsePhoneState() {
            return true;
        }

        public boolean isCsjUsePhoneState() {
            return true;
        }

        public boolean isCanUseWifiState() {
            return true;
        }

        public boolean isCanUseAndroidId() {
            return true;
        }

        public String getAndroidId() {
            return null;
        }

        public boolean canUseMacAddress() {
            return true;
        }

        public String getMacAddress() {
            return null;
        }

        public boolean canUseNetworkState() {
            return true;
        }

        public boolean canUseStoragePermission() {
            return true;
        }

        public boolean canReadInstalledPackages() {
            return true;
        }

        public boolean isCanUseImsi() {
            return true;
        }

        public String getDevImei() {
            return null;
        }

        public boolean isCanUsePermissionRecordAudio() {
            return true;
        }
    }
}
