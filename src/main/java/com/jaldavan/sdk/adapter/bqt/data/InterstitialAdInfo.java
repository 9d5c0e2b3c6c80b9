/*
 * Wraps an express interstitial ad. showInterstitial shows it only once, and only when an activity
 * is given, the ad is not released and the wrapped ad exists. releaseAdapter destroys the ad, runs
 * the base release and drops the reference.
 */
package com.jaldavan.sdk.adapter.bqt.data;

import android.app.Activity;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.jaldavan.sdk.ad.data.ADXiluInterstitialAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;

/**
 * <p>
 * 广告融合 百度插屏广告业务实现类
 * </p>
 */
public class InterstitialAdInfo extends BaseAdInfo<ADXiluInterstitialAdListener, ExpressInterstitialAd> implements
        ADXiluInterstitialAdInfo {
    private boolean isShown;

    public InterstitialAdInfo(String adPositionId) {
        super(adPositionId);
    }

    @Override
    public void showInterstitial(Activity activity) {
        if (activity == null || isReleased() || !isReady() || null == getAdapterAdInfo() || hasShown() || hasExpired()) {
            return;
        }
        // Marked before show, so a second call returns at the guard.
        isShown = true;
        getAdapterAdInfo().show();
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public void releaseAdapter() {
        if (null != getAdapterAdInfo()) {
            try {
                // Wrapped in a try so that a failing destroy still lets the base release and the
                // reference clearing run.
                getAdapterAdInfo().destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        super.releaseAdapter();
        // After release the reference is null, so a later showInterstitial returns at the guard.
        setAdapterAdInfo(null);
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public boolean isReady() {
        return true;
    }

}
