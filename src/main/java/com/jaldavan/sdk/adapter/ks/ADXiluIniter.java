/*
 * Entry point of the Kuaishou adapter. It starts the Kuaishou SDK through KsadInitManager and
 * creates a loader for each ad type string. It also reports the supported versions, the adapter
 * version, the personalization switch and the bid type to the host framework. The initialized flag
 * is static and changes only through setInited, so init keeps passing calls to the manager until
 * some caller sets that flag.
 */
package com.jaldavan.sdk.adapter.ks;

import com.kwad.sdk.api.KsAdSDK;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniter;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniterExtParams;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSetting;
import com.jaldavan.sdk.ad.data.IBasePlatformInfo;
import com.jaldavan.sdk.adapter.ks.loader.BannerAdLoader;
import com.jaldavan.sdk.adapter.ks.loader.ContentAllianceAdLoader;
import com.jaldavan.sdk.adapter.ks.loader.DrawVodAdLoader;
import com.jaldavan.sdk.adapter.ks.loader.FullScreenVodAdLoader;
import com.jaldavan.sdk.adapter.ks.loader.InnerNoticeAdLoader;
import com.jaldavan.sdk.adapter.ks.loader.InterstitialAdLoader;
import com.jaldavan.sdk.adapter.ks.loader.NativeAdLoader;
import com.jaldavan.sdk.adapter.ks.loader.RewardVodAdLoader;
import com.jaldavan.sdk.adapter.ks.loader.SplashAdLoader;
import com.jaldavan.sdk.adapter.ks.manager.KsadInitManager;
import com.jaldavan.sdk.bid.ADXiluBidType;
import com.jaldavan.sdk.shell.Constants;

import java.util.Arrays;
import java.util.List;

public class ADXiluIniter implements ADXiluAdapterIniter, ADXiluAdapterSetting, ADXiluBidType {

    /**
     * Platform key passed into every ad info built on BaseAdInfo.
     */
    public static final String PLATFORM = "ks";

    /**
     * Shared by all instances of this class. init never sets it itself.
     */
    private static boolean isInit = false;

    public static void setInited(boolean inited) {
        isInit = inited;
    }

    @Override
    public void init(IBasePlatformInfo platformConfig, ADXiluAdapterIniterExtParams params) {
        // Skipped when the flag is already set, or when the config is null or fails its own check.
        // The app id must be given to the manager before init is called.
        if (!isInit && null != platformConfig && platformConfig.check()) {
            KsadInitManager.getInstance().setAppId(platformConfig.getAppId());
            KsadInitManager.getInstance().init();
        }
    }

    @Override
    public boolean inited() {
        return isInit;
    }

    @Override
    public ADXiluAdapterLoader getXiluAdapterLoader(String adType) {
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
        } else if ("contentalliance".equals(adType)) {
            return new ContentAllianceAdLoader();
        } else {
            return null;
        }
    }


    /**
     * Holds only the first entry of the shell's supported version list.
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
        // One switch drives both personal and programmatic recommendation, so the two are always
        // set to the same value.
        KsAdSDK.setPersonalRecommend(isOpenPersonalizedAd);
        KsAdSDK.setProgrammaticRecommend(isOpenPersonalizedAd);
    }

    @Override
    public int getBidType() {
        return 1;
    }
}
