/*
 * Adapts the ms banner SDK's load and interaction callbacks to an ADXiluBannerAdListener. When the
 * ad is ready, it is wrapped in a BannerAdInfo. With a PreLoadAdStrategy, the ad's bidding goes to
 * the strategy and delivery waits for onAdReceive; without one, the ad is delivered at once.
 * Errors go to the strategy while one is held and to onAdFailed otherwise. Click, exposure and
 * close events reach the caller only while mAdInfo exists, that is after onAdReady built it and
 * before release cleared it.
 */
package com.jaldavan.sdk.adapter.ms.listener;

import android.view.ViewGroup;

import com.meishu.sdk.core.ad.banner.BannerAdEventListener;
import com.meishu.sdk.core.ad.banner.IBannerAd;
import com.meishu.sdk.core.loader.InteractionListener;
import com.meishu.sdk.core.utils.AdErrorInfo;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.adapter.ms.bid.AdError;
import com.jaldavan.sdk.adapter.ms.bid.MsAdBidding;
import com.jaldavan.sdk.adapter.ms.data.BannerAdInfo;
import com.jaldavan.sdk.adapter.ms.strategy.PreLoadAdStrategy;

public class BannerAdListener extends BaseAdListener<ADXiluBannerAdListener> implements BannerAdEventListener, InteractionListener {

    private boolean isExposeReported = false;
    private ViewGroup mContainer;
    private BannerAdInfo mAdInfo;
    private PreLoadAdStrategy mPreLoadAdStrategy;

    public BannerAdListener(String sceneId, String thirdId, ADXiluBannerAdListener adListener, PreLoadAdStrategy preLoadAdStrategy) {
        super(sceneId, thirdId, adListener);
        this.mPreLoadAdStrategy = preLoadAdStrategy;
    }

    @Override
    public void onAdReady(IBannerAd ad) {
        // Unlike the other ad types here, a missing caller listener is treated as failure -20110
        // just like a null ad. The failure goes to the strategy when one is held.
        if (ad == null || getAdListener() == null) {
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a"));
            } else {
                onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
            }
            return;
        }
        // The SDK close button is hidden. This object becomes the interaction listener, so click,
        // exposure and close arrive in the methods below.
        ad.setCloseButtonVisible(false);

        ad.setInteractionListener(this);
        mAdInfo = new BannerAdInfo(getPlatformPosId());
        mAdInfo.setAdListener(getAdListener());
        mAdInfo.setAdapterAdInfo(ad);
        // Preload path: the bid price is applied to mAdInfo before the strategy receives the same
        // bidding object. The caller hears nothing until onAdReceive runs.
        if (mPreLoadAdStrategy != null) {
            MsAdBidding msAdBidding = new MsAdBidding(ad);
            mAdInfo.applyBidPrice(msAdBidding);
            mPreLoadAdStrategy.onSuccess(msAdBidding);
        } else {
            onAdReceive();
        }
    }

    @Override
    public void onAdError(AdErrorInfo adErrorInfo) {
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onError(new AdError(adErrorInfo.getCode(), adErrorInfo.getMessage()));
        } else {
            onAdFailed(adErrorInfo.getCode(), adErrorInfo.getMessage());
        }
    }

    @Override
    public void onAdClicked() {
        // Events that arrive before onAdReady or after release find mAdInfo null and are dropped.
        if (getAdListener() == null || mAdInfo == null) return;
        getAdListener().onAdClick(mAdInfo);
    }

    @Override
    public void onAdExposure() {
        if (getAdListener() != null && mAdInfo != null) {
            // Exposure is reported through the ad info itself, not by calling the caller listener
            // directly.
            mAdInfo.checkAndReportExpose();
        }
    }

    @Override
    public void onAdClosed() {
        if (getAdListener() == null || mAdInfo == null) return;
        getAdListener().onAdClose(mAdInfo);
    }

    /**
     * Public error entry that uses the same strategy-or-onAdFailed routing as onAdError.
     */
    public void onError(int errorCode, String errorMsg) {
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onError(new AdError(errorCode, errorMsg));
        } else {
            onAdFailed(errorCode, errorMsg);
        }
    }

    @Override
    public void release() {
        // Base state is released first, then the wrapped ad. Nulling mAdInfo turns later click,
        // exposure and close events into no-ops.
        super.release();
        if (mAdInfo != null) {
            mAdInfo.release();
            mAdInfo = null;
        }
    }

    public void onAdReceive() {
        // The strategy is released and dropped first, so any later error skips it and goes
        // straight to onAdFailed.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (getAdListener() == null) {
            return;
        }
        // If onAdReady never built an info, or release cleared it, delivery becomes failure
        // -20110.
        if (mAdInfo != null) {
            getAdListener().onAdReceive(mAdInfo);
        } else {
            onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
        }
    }
}
