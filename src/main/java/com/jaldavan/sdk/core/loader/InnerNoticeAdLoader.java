/*
 * Loader for InnerNotice ads that only supplies an InnerNoticeAdLooper to BaseAdLoader and keeps
 * every base default.
 */
package com.jaldavan.sdk.core.loader;

import android.os.Handler;

import com.jaldavan.sdk.ad.ADXiluInnerNoticeAd;
import com.jaldavan.sdk.core.base.BaseAdLoader;
import com.jaldavan.sdk.core.looper.InnerNoticeAdLooper;

/**
 * InnerNotice广告管理器
 */
public class InnerNoticeAdLoader extends BaseAdLoader<ADXiluInnerNoticeAd, InnerNoticeAdLooper> {

    public InnerNoticeAdLoader(ADXiluInnerNoticeAd ad) {
        super(ad);
    }

    @Override
    public InnerNoticeAdLooper loadLooper(ADXiluInnerNoticeAd ad, Handler handler) {
        return new InnerNoticeAdLooper(ad, handler);
    }
}
