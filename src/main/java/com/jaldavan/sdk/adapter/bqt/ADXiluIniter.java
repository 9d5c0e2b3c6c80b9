package com.jaldavan.sdk.adapter.bqt;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniter;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniterExtParams;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSetting;
import com.jaldavan.sdk.ad.data.IBasePlatformInfo;
import com.jaldavan.sdk.adapter.bqt.loader.BannerAdLoader;
import com.jaldavan.sdk.adapter.bqt.loader.DrawVodAdLoader;
import com.jaldavan.sdk.adapter.bqt.loader.FullScreenVodAdLoader;
import com.jaldavan.sdk.adapter.bqt.loader.InnerNoticeAdLoader;
import com.jaldavan.sdk.adapter.bqt.loader.InterstitialAdLoader;
import com.jaldavan.sdk.adapter.bqt.loader.NativeAdLoader;
import com.jaldavan.sdk.adapter.bqt.loader.RewardVodAdLoader;
import com.jaldavan.sdk.adapter.bqt.loader.SplashAdLoader;
import com.jaldavan.sdk.bid.ADXiluBidType;
import com.jaldavan.sdk.shell.Constants;

import java.util.Arrays;
import java.util.List;

/**
 * 百青藤（百度） 适配器初始化入口
 */
public class ADXiluIniter implements ADXiluAdapterIniter, ADXiluAdapterSetting, ADXiluBidType {

    /**
     * Static, so the flag is shared by every instance of this class and the Baidu config is built
     * and initialised at most once while the class is loaded.
     */
    private static boolean isInit = false;

    /**
     * Calls after the first successful one are ignored. A null config, or one whose check fails,
     * leaves isInit false, so a later call with a valid config can still initialise.
     */
    @Override
    public void init(IBasePlatformInfo platformConfig, ADXiluAdapterIniterExtParams params) {
        // The Baidu SDK reports no init result, so the adapter counts as initialised once its
        // config is handed over.
        if (!isInit && null != platformConfig && platformConfig.check()) {
            new BDAdConfig.Builder()
                    .setAppsid(platformConfig.getAppId())
                    .build(ADXiluSdk.getInstance().getContext())
                    .init();
            isInit = true;
        }
    }

    @Override
    public boolean inited() {
        return isInit;
    }

    @Override
    public ADXiluAdapterLoader getXiluAdapterLoader(String adType) {
        // Each call returns a new loader, so no loader state is shared between requests. An
        // unknown or null adType returns null.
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
        } else if ("drawvod".equals(adType)) {
            return new DrawVodAdLoader();
        } else if ("innernoticead".equals(adType)) {
            return new InnerNoticeAdLoader();
        } else if ("interstitial".equals(adType)) {
            return new InterstitialAdLoader();
        } else {
            return null;
        }
    }

    /**
     * Only the first entry of Constants.SUPPORTED_SDK_VERSIONS is declared as supported.
     */
    private static final String[] supportedSdkVersions = {
            Constants.SUPPORTED_SDK_VERSIONS[0],
    };

    @Override
    public List<String> getSupportADXiluSdkVersions() {
        return Arrays.asList(supportedSdkVersions);
    }

    @Override
    public String getAdapterVersion() {
        return "3.3.69.10091";
    }

    @Override
    public void setPersonalizedAdEnabled(boolean isOpenPersonalizedAd) {
        // Baidu's setting limits personal ads, so the value is inverted: enabling personalised ads
        // passes false.
        MobadsPermissionSettings.setLimitPersonalAds(!isOpenPersonalizedAd);
    }

    @Override
    public int getBidType() {
        return 1;
    }
}
