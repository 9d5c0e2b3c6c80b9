/*
 * Banner loader: BaseAdLoader does the loading, while this subclass supplies a BannerAdLooper,
 * marks the ad as view-based, and passes pause and resume on to the current looper.
 */
package com.jaldavan.sdk.core.loader;

import android.os.Handler;

import com.jaldavan.sdk.ad.ADXiluBannerAd;
import com.jaldavan.sdk.ad.widget.ADXiluInterceptContainer;
import com.jaldavan.sdk.core.base.BaseAdLoader;
import com.jaldavan.sdk.core.looper.BannerAdLooper;

/**
 * Banner广告管理器
 */
public class BannerAdLoader extends BaseAdLoader<ADXiluBannerAd, BannerAdLooper> {

    public BannerAdLoader(ADXiluBannerAd ad) {
        super(ad);
    }

    @Override
    public BannerAdLooper loadLooper(ADXiluBannerAd ad, Handler handler) {
        return new BannerAdLooper(ad, handler);
    }

    @Override
    public void loadAd(String posId, int count) {
        if (getAd() != null && getAd().getContainer() != null) {
            // Only an ADXiluInterceptContainer is given the posId; other containers are left as
            // they are, and the load goes ahead in either case.
            if (getAd().getContainer() instanceof ADXiluInterceptContainer) {
                ((ADXiluInterceptContainer) getAd().getContainer()).setPosId(posId);
            }
        }
        super.loadAd(posId, count);
    }

    @Override
    protected boolean isViewAd() {
        return true;
    }

    @Override
    public void onPaused() {
        super.onPaused();
        if (mAdLoadLooper != null) {
            mAdLoadLooper.onPaused();
        }
    }

    @Override
    public void onResumed() {
        super.onResumed();
        if (mAdLoadLooper != null) {
            mAdLoadLooper.onResumed();
        }
    }
}
