/*
 * Loader for content-alliance ads that only tells BaseAdLoader to build a ContentAllianceAdLooper,
 * keeping every other base default, isViewAd included.
 */
package com.jaldavan.sdk.core.loader;

import android.os.Handler;

import com.jaldavan.sdk.ad.ADXiluContentAllianceAd;
import com.jaldavan.sdk.core.base.BaseAdLoader;
import com.jaldavan.sdk.core.looper.ContentAllianceAdLooper;

/**
 * 内容联盟广告管理器
 */
public class ContentAllianceAdLoader extends BaseAdLoader<ADXiluContentAllianceAd, ContentAllianceAdLooper> {

    public ContentAllianceAdLoader(ADXiluContentAllianceAd ad) {
        super(ad);
    }

    @Override
    public ContentAllianceAdLooper loadLooper(ADXiluContentAllianceAd ad, Handler handler) {
        return new ContentAllianceAdLooper(ad, handler);
    }
}
