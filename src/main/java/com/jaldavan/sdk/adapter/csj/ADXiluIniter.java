package com.jaldavan.sdk.adapter.csj;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniter;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniterExtParams;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSetting;
import com.jaldavan.sdk.ad.data.IBasePlatformInfo;
import com.jaldavan.sdk.adapter.csj.loader.BannerAdLoader;
import com.jaldavan.sdk.adapter.csj.loader.DrawVodAdLoader;
import com.jaldavan.sdk.adapter.csj.loader.FullScreenVodAdLoader;
import com.jaldavan.sdk.adapter.csj.loader.InterstitialAdLoader;
import com.jaldavan.sdk.adapter.csj.loader.NativeAdLoader;
import com.jaldavan.sdk.adapter.csj.loader.RewardVodAdLoader;
import com.jaldavan.sdk.adapter.csj.loader.SplashAdLoader;
import com.jaldavan.sdk.adapter.csj.manager.TTAdInitManager;
import com.jaldavan.sdk.bid.ADXiluBidType;
import com.jaldavan.sdk.shell.Constants;

import java.util.Arrays;
import java.util.List;

/**
 * Adapter entry for TTAdSdk: hands out a loader per ad type and forwards privacy settings.
 */
public class ADXiluIniter implements ADXiluAdapterIniter, ADXiluAdapterSetting, ADXiluBidType {

    private static final String[] supportedSdkVersions = {
            Constants.SUPPORTED_SDK_VERSIONS[0],
    };

    /**
     * Set when init hands the SDK start to TTAdInitManager; its start failure clears it through
     * setInited.
     */
    private static boolean isInit = false;

    public static void setInited(boolean inited) {
        isInit = inited;
    }

    @Override
    public void init(IBasePlatformInfo platformConfig, ADXiluAdapterIniterExtParams params) {
        // Repeat calls are ignored until setInited(false). A null or failing config leaves the
        // flag unset, so a later call can retry.
        if (!isInit && null != platformConfig && platformConfig.check()) {
            // A null app name makes TTAdInitManager use the app's label.
            TTAdInitManager.getInstance().init(platformConfig.getAppId(), null);
            isInit = true;
        }
    }

    @Override
    public boolean inited() {
        return isInit;
    }

    @Override
    public ADXiluAdapterLoader getXiluAdapterLoader(String adType) {
        // Unknown or null adType returns null. This adapter has no "innernoticead" loader.
        if ("splash".equals(adType)) {
            return new SplashAdLoader();
        } else if ("banner".equals(adType)) {
            return new BannerAdLoader();
        } else if ("feed".equals(adType)) {
            return new NativeAdLoader();
        } else if ("rewardedVideo".equals(adType)) {
            return new RewardVodAdLoader();
        } else if ("fullscreenvod".equals(adType)) {
            return new FullScreenVodAdLoader();
        } else if ("interstitial".equals(adType)) {
            return new InterstitialAdLoader();
        } else if ("drawvod".equals(adType)) {
            return new DrawVodAdLoader();
        }
        return null;
    }

    @Override
    public List<String> getSupportADXiluSdkVersions() {
        return Arrays.asList(supportedSdkVersions);
    }

    @Override
    public String getAdapterVersion() {
        return BuildConfig.SDK_VERSION_CSJ_AD;
    }

    /**
     * For example, enabled true sends [{"name":"personal_ads_type","value":"1"}] to the running
     * SDK.
     */
    @Override
    public void setPersonalizedAdEnabled(boolean enabled) {
        // personal_ads_type：0 关闭个性化推荐，1 开启
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder()
                .data("[{\"name\":\"personal_ads_type\",\"value\":\"" + (enabled ? 1 : 0) + "\"}]")
                .build());
    }

    @Override
    public int getBidType() {
        return 1;
    }
}
