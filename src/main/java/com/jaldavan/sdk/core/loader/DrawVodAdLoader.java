/*
 * Loader for DrawVod ads: BaseAdLoader drives loading with a DrawVodAdLooper built here, and
 * isViewAd reports this type as view-based.
 */
package com.jaldavan.sdk.core.loader;

import android.os.Handler;

import com.jaldavan.sdk.ad.ADXiluDrawVodAd;
import com.jaldavan.sdk.core.base.BaseAdLoader;
import com.jaldavan.sdk.core.looper.DrawVodAdLooper;

/**
 * DrawVod广告管理器
 */
public class DrawVodAdLoader extends BaseAdLoader<ADXiluDrawVodAd, DrawVodAdLooper> {

    public DrawVodAdLoader(ADXiluDrawVodAd ad) {
        super(ad);
    }

    @Override
    public DrawVodAdLooper loadLooper(ADXiluDrawVodAd ad, Handler handler) {
        return new DrawVodAdLooper(ad, handler);
    }

    @Override
    protected boolean isViewAd() {
        return true;
    }
}
