/*
 * Plugs one ad network into the host SDK's adapter framework. init passes the app id and key to
 * the shared MsAdInitManager singleton, and inited reads that same singleton's state, so a second
 * init call is skipped. getXiluAdapterLoader maps an ad-type string to a new loader on every call.
 * The other methods return fixed values the host reads: the supported host SDK versions, the
 * adapter version and the bid type.
 */
package com.jaldavan.sdk.adapter.ms;

import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniter;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniterExtParams;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSetting;
import com.jaldavan.sdk.ad.data.IBasePlatformInfo;
import com.jaldavan.sdk.adapter.ms.loader.MsBannerAdLoader;
import com.jaldavan.sdk.adapter.ms.loader.MsDrawVodAdLoader;
import com.jaldavan.sdk.adapter.ms.loader.MsFullScreenVodAdLoader;
import com.jaldavan.sdk.adapter.ms.loader.MsInterstitialAdLoader;
import com.jaldavan.sdk.adapter.ms.loader.MsNativeAdLoader;
import com.jaldavan.sdk.adapter.ms.loader.MsRewardVodAdLoader;
import com.jaldavan.sdk.adapter.ms.loader.MsSplashAdLoader;
import com.jaldavan.sdk.adapter.ms.manager.MsAdInitManager;
import com.jaldavan.sdk.bid.ADXiluBidType;
import com.jaldavan.sdk.shell.Constants;

import java.util.Arrays;
import java.util.List;

/**
 * 美数 适配器初始化入口
 */

public class ADXiluIniter implements ADXiluAdapterIniter, ADXiluAdapterSetting, ADXiluBidType {

    /**
     * Platform key that the bid listeners and BaseAdInfo also use, so bids and ad infos carry the
     * same platform tag.
     */
    public static final String PLATFORM = "ms";
    private static final String[] supportedSdkVersions = {Constants.SUPPORTED_SDK_VERSIONS[0]};

    @Override
    public void init(IBasePlatformInfo params, ADXiluAdapterIniterExtParams extParams) {

        // Does nothing when already initialized or when params is null; params that fail check()
        // are ignored without error, so init can be called again later.
        if (!inited() && params != null) {
            if (params.check()) {
                MsAdInitManager.getInstance().init(params.getAppId(), params.getAppKey());
            }
        }
    }

    @Override
    public boolean inited() {
        return MsAdInitManager.getInstance().isInited();
    }

    @Override
    public void setPersonalizedAdEnabled(boolean enabled) {

    }

    @Override
    public ADXiluAdapterLoader getXiluAdapterLoader(String type) {
        // The comparisons are exact and case-sensitive, so "Splash", an unknown type or null all
        // fall through to return null.
        if ("splash".equals(type)) {
            return new MsSplashAdLoader();
        } else if ("banner".equals(type)) {
            return new MsBannerAdLoader();
        } else if ("feed".equals(type)) {
            return new MsNativeAdLoader();
        } else if ("rewardedVideo".equals(type)) {
            return new MsRewardVodAdLoader();
        } else if ("fullscreenvod".equals(type)) {
            return new MsFullScreenVodAdLoader();
        } else if ("drawvod".equals(type)) {
            return new MsDrawVodAdLoader();
        } else if ("interstitial".equals(type)) {
            return new MsInterstitialAdLoader();
        }
        return null;
    }

    @Override
    public List<String> getSupportADXiluSdkVersions() {
        // Arrays.asList returns a fixed-size view over the static array, so callers cannot add or
        // remove entries.
        return Arrays.asList(supportedSdkVersions);
    }

    @Override
    public String getAdapterVersion() {
        return "3.3.69.10091";
    }

    @Override
    public int getBidType() {
        return 1;
    }
}
