/*
 * Loader for full-screen video ads that only supplies a FullScreenVodAdLooper to BaseAdLoader and
 * keeps every base default.
 */
package com.jaldavan.sdk.core.loader;

import android.os.Handler;

import com.jaldavan.sdk.ad.ADXiluFullScreenVodAd;
import com.jaldavan.sdk.core.base.BaseAdLoader;
import com.jaldavan.sdk.core.looper.FullScreenVodAdLooper;

/**
 * 全屏视频广告管理器
 */
public class FullScreenVodAdLoader extends BaseAdLoader<ADXiluFullScreenVodAd, FullScreenVodAdLooper> {

    public FullScreenVodAdLoader(ADXiluFullScreenVodAd ad) {
        super(ad);
    }

    @Override
    public FullScreenVodAdLooper loadLooper(ADXiluFullScreenVodAd ad, Handler handler) {
        return new FullScreenVodAdLooper(ad, handler);
    }
}
