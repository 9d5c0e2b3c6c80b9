/*
 * Loader for interstitial ads that only supplies an InterstitialAdLooper to BaseAdLoader and keeps
 * every base default.
 */
package com.jaldavan.sdk.core.loader;

import android.os.Handler;

import com.jaldavan.sdk.ad.ADXiluInterstitialAd;
import com.jaldavan.sdk.core.base.BaseAdLoader;
import com.jaldavan.sdk.core.looper.InterstitialAdLooper;

/**
 * 插屏广告管理器
 */
public class InterstitialAdLoader extends BaseAdLoader<ADXiluInterstitialAd, InterstitialAdLooper> {

    public InterstitialAdLoader(ADXiluInterstitialAd ad) {
        super(ad);
    }

    @Override
    public InterstitialAdLooper loadLooper(ADXiluInterstitialAd ad, Handler handler) {
        return new InterstitialAdLooper(ad, handler);
    }
}
