/*
 * Initialises the Meishu ad SDK once per process through a lazily created singleton. init builds
 * an MSAdConfig from the app id and a CustomController. It then calls AdSdk.init with the ADXilu
 * SDK context the first time a config exists, and logs and reports any exception through
 * ErrorReportApi with code -1 and platform "ms". The CustomController answers the Meishu SDK's
 * device and privacy queries from the ADXilu init config and supplies the OAID, Android ID and MAC
 * from the ADXilu SDK, leaving the remaining queries to the base class.
 */
package com.jaldavan.sdk.adapter.ms.manager;

import android.location.Location;
import android.text.TextUtils;

import com.meishu.sdk.core.AdSdk;
import com.meishu.sdk.core.MSAdConfig;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.core.api.ErrorReportApi;
import com.jaldavan.sdk.util.ADXiluPackageUtil;

public class MsAdInitManager {

    /**
     * Set before AdSdk.init runs and not reset when it throws, so later calls do not try again and
     * isInited() returns true after a failed attempt.
     */
    private boolean mInited;
    /**
     * Created on the first getInstance call; the null check is repeated inside the class lock so
     * that concurrent first calls create one instance.
     */
    private static MsAdInitManager mInstance;
    private MSAdConfig mAdConfig;

    public static MsAdInitManager getInstance() {
        if (mInstance == null) {
            synchronized (MsAdInitManager.class) {
                if (mInstance == null) {
                    mInstance = new MsAdInitManager();
                }
            }
        }
        return mInstance;
    }

    public void init(String appid, String appName) {

        // The config is rebuilt and stored on every call, even after init has run; only the first
        // call with a non-null config reaches AdSdk.init.
        mAdConfig = getAdConfig(appid, appName);
        if (!mInited && mAdConfig != null) {
            mInited = true;
            try {
                AdSdk.init(ADXiluSdk.getInstance().getContext(), mAdConfig);
            } catch (Exception e) {
                ADXiluLogUtil.e("MsAdInitManager", "MS SDK init exception: " + e.getMessage());
                ErrorReportApi.reportErrorQuick(
                        ADXiluSdk.getInstance().getContext(),
                        "init",
                        -1,
                        "MS SDK init failed: " + e.getMessage(),
                        "ms",
                        "",
                        "",
                        null
                );
            }

        }
    }

    public boolean isInited() {
        return mInited;
    }

    private MSAdConfig getAdConfig(String appid, String appName) {
        // The results of these two calls are discarded; an exception from either, including one
        // from a null config, is logged and the build continues.
        ADXiluInitConfig adxiluInitConfig = ADXiluSdk.getInstance().getConfig();
        try {
            adxiluInitConfig.isTtUseTextureView();
        } catch (Exception e) {
            ADXiluLogUtil.e("当前ADXilu版本不支持TextureView控件播放视频设置");
        }
        try {
            adxiluInitConfig.isMultiprocess();
        } catch (Exception e) {
            ADXiluLogUtil.e("当前ADXilu版本不支持设置多进程");
        }

        if (TextUtils.isEmpty(appName)) {
            ADXiluPackageUtil.getAppName(ADXiluSdk.getInstance().getContext());
        }

        // Only the app id changes between calls; the download confirmation value and a new
        // CustomController are the same on every build.
        return new MSAdConfig.Builder()
                .appId(appid)
                .enableDebug(true)
                .downloadConfirm(1)
                .customController(new CustomController())
                .build();
    }

    private static int[] getAllowedDownloadTypes() {
        int tip = ADXiluSdk.getInstance().getDownloadTip();
        if (tip == 0) {
            return new int[]{4, 2, 3, 5, 1};
        }
        if (tip != 2) {
            return new int[]{4};
        }
        return new int[0];
    }

    /**
     * Each permission check treats a missing ADXilu config as allowed, except
     * canReadInstalledPackages, which returns false in that case.
     */
    static class CustomController extends MSAdConfig.CustomController {
        CustomController() {

        }

        @Override
        public String getOaid() {
            return ADXiluSdk.getInstance().getOAID();
        }

        @Override
        public boolean isCanUseLocation() {
            ADXiluInitConfig initConfig = ADXiluSdk.getInstance().getConfig();
            // A null config gives true; otherwise the configured location flag decides.
            return initConfig == null || initConfig.isCanUseLocation();
        }

        @Override
        public Location getLocation() {
            return super.getLocation();
        }

        @Override
        public boolean isCanUsePhoneState() {
            ADXiluInitConfig initConfig = ADXiluSdk.getInstance().getConfig();
            return initConfig == null || initConfig.isCanUsePhoneState();
        }

        @Override
        public boolean isCsjUsePhoneState() {
            ADXiluInitConfig initConfig = ADXiluSdk.getInstance().getConfig();
            return initConfig == null || initConfig.isCanUsePhoneState();
        }

        @Override
        public boolean isCanUseWifiState() {
            ADXiluInitConfig initConfig = ADXiluSdk.getInstance().getConfig();
            return initConfig == null || initConfig.isCanUseWifiState();
        }

        @Override
        public boolean isCanUseAndroidId() {
            ADXiluInitConfig initConfig = ADXiluSdk.getInstance().getConfig();
            // Android ID access follows the phone-state flag, as isCsjUsePhoneState does.
            return initConfig == null || initConfig.isCanUsePhoneState();
        }

        @Override
        public String getAndroidId() {
            // Returns null while the ADXilu SDK has no context, so the Meishu SDK then receives no
            // Android ID.
            if (ADXiluSdk.getInstance().getContext() != null) {
                return ADXiluSdk.getInstance().getAndroidId(ADXiluSdk.getInstance().getContext());
            }
            return null;
        }

        @Override
        public boolean canUseMacAddress() {
            return super.canUseMacAddress();
        }

        @Override
        public String getMacAddress() {
            // Follows the same null-context rule as getAndroidId.
            if (ADXiluSdk.getInstance().getContext() != null) {
                return ADXiluSdk.getInstance().getMac(ADXiluSdk.getInstance().getContext());
            }
            return null;
        }

        @Override
        public boolean canUseNetworkState() {
            return super.canUseNetworkState();
        }

        @Override
        public boolean canUseStoragePermission() {
            return super.canUseStoragePermission();
        }

        @Override
        public boolean canReadInstalledPackages() {
            // Reading the installed app list is off by default when no config exists and otherwise
            // follows the configured flag.
            ADXiluInitConfig initConfig = ADXiluSdk.getInstance().getConfig();
            if (initConfig == null) {
                return false;
            }
            return initConfig.isCanReadInstallList();
        }

        @Override
        public boolean isCanUseImsi() {
            return super.isCanUseImsi();
        }

        @Override
        public String getDevImei() {
            return super.getDevImei();
        }

        @Override
        public boolean isCanUsePermissionRecordAudio() {
            return super.isCanUsePermissionRecordAudio();
        }
    }
}
