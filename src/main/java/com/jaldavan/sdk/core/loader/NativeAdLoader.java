/*
 * Loader for native ads: BaseAdLoader drives loading with a NativeAdLooper built here, and
 * isViewAd reports this type as view-based.
 */
package com.jaldavan.sdk.core.loader;

import android.os.Handler;

import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.core.base.BaseAdLoader;
import com.jaldavan.sdk.core.looper.NativeAdLooper;

/**
 * 原生广告管理器
 */
public class NativeAdLoader extends BaseAdLoader<ADXiluNativeAd, NativeAdLooper> {

    public NativeAdLoader(ADXiluNativeAd ad) {
        super(ad);
    }

    @Override
    public NativeAdLooper loadLooper(ADXiluNativeAd ad, Handler handler) {
        return new NativeAdLooper(ad, handler);
    }

    @Override
    protected boolean isViewAd() {
        return true;
    }
}
