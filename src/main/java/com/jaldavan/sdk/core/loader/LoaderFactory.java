/*
 * Picks the BaseAdLoader subclass that matches the runtime type of an ad and returns a new
 * instance wrapping that ad.
 */
package com.jaldavan.sdk.core.loader;

import com.jaldavan.sdk.ad.ADXiluBannerAd;
import com.jaldavan.sdk.ad.ADXiluContentAllianceAd;
import com.jaldavan.sdk.ad.ADXiluDrawVodAd;
import com.jaldavan.sdk.ad.ADXiluFullScreenVodAd;
import com.jaldavan.sdk.ad.ADXiluInnerNoticeAd;
import com.jaldavan.sdk.ad.ADXiluInterstitialAd;
import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.ADXiluRewardVodAd;
import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.core.base.IBaseAdLoader;
import com.jaldavan.sdk.core.base.IBaseXiluAd;

/**
 * xiluAd广告管理器工厂
 */
public class LoaderFactory {

    /**
     * The checks run in a fixed order and the first instanceof match wins, so an ad that matched
     * more than one of these types would get the earlier loader. A null ad, or any type not
     * listed, returns null, and callers must handle that.
     */
    public static <E extends IBaseXiluAd> IBaseAdLoader adLoader(E ad) {
        if (ad instanceof ADXiluSplashAd) {
            return new SplashAdLoader((ADXiluSplashAd) ad);
        } else if (ad instanceof ADXiluBannerAd) {
            return new BannerAdLoader((ADXiluBannerAd) ad);
        } else if (ad instanceof ADXiluNativeAd) {
            return new NativeAdLoader((ADXiluNativeAd) ad);
        } else if (ad instanceof ADXiluRewardVodAd) {
            return new RewardVodAdLoader((ADXiluRewardVodAd) ad);
        } else if (ad instanceof ADXiluFullScreenVodAd) {
            return new FullScreenVodAdLoader((ADXiluFullScreenVodAd) ad);
        } else if (ad instanceof ADXiluDrawVodAd) {
            return new DrawVodAdLoader((ADXiluDrawVodAd) ad);
        } else if (ad instanceof ADXiluInterstitialAd) {
            return new InterstitialAdLoader((ADXiluInterstitialAd) ad);
        } else if (ad instanceof ADXiluInnerNoticeAd) {
            return new InnerNoticeAdLoader((ADXiluInnerNoticeAd) ad);
        } else if (ad instanceof ADXiluContentAllianceAd) {
            return new ContentAllianceAdLoader((ADXiluContentAllianceAd) ad);
        }
        return null;
    }
}
