/*
 * Initializes the BeiZi fusion SDK for this adapter and supplies loaders for its ad formats. init
 * first registers a privacy controller that mostly defers to the host SDK's ADXiluInitConfig. It
 * then starts asynchronous initialization, whose callbacks set a static flag shared by every
 * instance; inited() reads that flag. getXiluAdapterLoader creates a new loader per request by
 * format ID, and the remaining methods report the bid type, the supported host SDK versions and
 * the adapter version.
 */
package com.jaldavan.sdk.adapter.bz;

import com.beizi.ad.model.BeiZiLocation;
import com.beizi.fusion.BeiZiCustomController;
import com.beizi.fusion.BeiZiInitCallBack;
import com.beizi.fusion.BeiZis;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniter;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniterExtParams;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSetting;
import com.jaldavan.sdk.ad.data.IBasePlatformInfo;
import com.jaldavan.sdk.adapter.bz.loader.BzInterstitialAdLoader;
import com.jaldavan.sdk.adapter.bz.loader.BzNativeAdLoader;
import com.jaldavan.sdk.adapter.bz.loader.BzRewardVodAdLoader;
import com.jaldavan.sdk.adapter.bz.loader.BzSplashAdLoader;
import com.jaldavan.sdk.bid.ADXiluBidType;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.core.api.ErrorReportApi;
import com.jaldavan.sdk.shell.Constants;

import java.util.Arrays;
import java.util.List;

public class ADXiluIniter implements ADXiluAdapterIniter, ADXiluAdapterSetting, ADXiluBidType {
    /**
     * Platform code "bz" from BuildConfig, used by the bid listeners and in error reports.
     */
    public static final String PLATFORM = BuildConfig.ADAPTER_NAME; // 平台编码

    /**
     * Only the first entry of the host's supported version list is declared.
     */
    private static final String[] sdkVersions = { // 接入支持的Android SDK版本号
            Constants.SUPPORTED_SDK_VERSIONS[0],
    };

    /**
     * Static, so all instances share one init state; only the asyncInit callbacks set it.
     */
    private static boolean isInit = false;

    @Override
    public void init(IBasePlatformInfo config, ADXiluAdapterIniterExtParams initerParams) {
        // Skips work once a previous asyncInit has succeeded; until that callback runs, a repeated
        // init call makes both SDK calls again.
        if (inited()) {
            return;
        }
        // A null config, or one whose check() fails, leaves the SDK uninitialized and isInit
        // unchanged.
        if (config == null || !config.check()) {
            return;
        }

        // Each permission hook reads the host config at call time, and a missing config grants the
        // permission.
        BeiZis.init(ADXiluSdk.getInstance().getContext(), config.getAppId(), new BeiZiCustomController() {
            @Override
            public boolean isCanUseLocation() {
                ADXiluInitConfig adXiluConfig = ADXiluSdk.getInstance().getConfig();
                return adXiluConfig == null || adXiluConfig.isCanUseLocation();
            }

            @Override
            public boolean isCanUseWifiState() {
                ADXiluInitConfig adXiluConfig = ADXiluSdk.getInstance().getConfig();
                return adXiluConfig == null || adXiluConfig.isCanUseWifiState();
            }

            @Override
            public boolean isCanUsePhoneState() {
                ADXiluInitConfig adXiluConfig = ADXiluSdk.getInstance().getConfig();
                return adXiluConfig == null || adXiluConfig.isCanUsePhoneState();
            }

            @Override
            public boolean isCanUseOaid() {
                ADXiluInitConfig adXiluConfig = ADXiluSdk.getInstance().getConfig();
                return adXiluConfig == null || adXiluConfig.isCanUseOaid();
            }

            @Override
            public boolean isCanUseGaid() {
                // GAID use is always allowed and sensors are never forbidden, whatever the host
                // config says.
                return true;
            }

            @Override
            public boolean forbidSensor() {
                return false;
            }

            @Override
            public String getDevOaid() {
                return ADXiluSdk.getInstance().getOAID();
            }

            @Override
            public boolean isCanUseAppList() {
                ADXiluInitConfig adXiluConfig = ADXiluSdk.getInstance().getConfig();
                return adXiluConfig == null || adXiluConfig.isCanReadInstallList();
            }

            @Override
            public boolean isCanUseAndroidId() {
                // Android ID access is gated by the same phone-state flag as isCanUsePhoneState.
                ADXiluInitConfig adXiluConfig = ADXiluSdk.getInstance().getConfig();
                return adXiluConfig == null || adXiluConfig.isCanUsePhoneState();
            }

            @Override
            public String getAndroidId() {
                // Returns null when the host SDK has no context.
                return ADXiluSdk.getInstance().getContext() != null ? ADXiluSdk.getInstance().getAndroidId(ADXiluSdk.getInstance().getContext()) : null;
            }

            @Override
            public BeiZiLocation getLocation() {
                // No location or OAID version is supplied to BeiZi.
                return null;
            }

            @Override
            public String getOaidVersion() {
                return null;
            }
        });

        BeiZis.asyncInit(ADXiluSdk.getInstance().getContext(), config.getAppId(), new BeiZiInitCallBack() {
            @Override
            public void success() {
                isInit = true;
            }

            @Override
            public void fail(int i, String s) {
                isInit = false;
                // Failures are reported with BeiZi's error code and message under the "init"
                // action and this platform code.
                ErrorReportApi.reportErrorQuick(ADXiluSdk.getInstance().getContext(), "init", i, s, PLATFORM, "", "", null);
            }
        });
    }

    @Override
    public boolean inited() {
        return isInit;
    }

    @Override
    public void setPersonalizedAdEnabled(boolean enabled) {

    }

    @Override
    public ADXiluAdapterLoader getXiluAdapterLoader(String adLoaderId) {
        // 开屏
        if ("splash".equals(adLoaderId)) {
            return new BzSplashAdLoader();
        }
        // 信息流
        else if ("feed".equals(adLoaderId)) {
            return new BzNativeAdLoader();
        }
        //激励视频
        else if ("rewardedVideo".equals(adLoaderId)) {
            return new BzRewardVodAdLoader();
        }
        // 插屏
        else if ("interstitial".equals(adLoaderId)) {
            return new BzInterstitialAdLoader();
        }
        return null;
    }

    @Override
    public int getBidType() {
        return 1;
    }

    @Override
    public List<String> getSupportADXiluSdkVersions() {
        // Arrays.asList gives a fixed-size view over the static array.
        return Arrays.asList(sdkVersions);
    }

    @Override
    public String getAdapterVersion() {
        return "4.610.1480.12171";
    }
}
