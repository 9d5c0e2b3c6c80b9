package com.jaldavan.sdk.ad;

import android.app.Activity;

import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.core.base.BaseXiluAd;

/**
 * 插屏广告
 */
public class ADXiluInterstitialAd extends BaseXiluAd<ADXiluInterstitialAdListener> {

    public ADXiluInterstitialAd(Activity activity) {
        super(activity);
    }

    @Override
    public String getAdType() {
        return "interstitial";
    }

    /**
     * 插屏视频静音播放
     */
    public boolean isMute() {
        // Always true; this class gives no way to turn the sound on.
        return true;
    }
}
