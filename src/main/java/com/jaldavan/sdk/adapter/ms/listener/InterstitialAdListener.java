/*
 * Adapts the ms interstitial SDK's load callbacks to an ADXiluInterstitialAdListener. A ready
 * InterstitialAd is wrapped in an InterstitialAdInfo. It is then offered to the PreLoadAdStrategy
 * as an MsAdBidding when one is held, or delivered straight through onAdReceive otherwise. SDK
 * errors follow the same strategy-or-onAdFailed split.
 */
package com.jaldavan.sdk.adapter.ms.listener;

import com.meishu.sdk.core.ad.interstitial.InterstitialAd;
import com.meishu.sdk.core.ad.interstitial.InterstitialAdEventListener;
import com.meishu.sdk.core.utils.AdErrorInfo;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.adapter.ms.bid.AdError;
import com.jaldavan.sdk.adapter.ms.bid.MsAdBidding;
import com.jaldavan.sdk.adapter.ms.data.InterstitialAdInfo;
import com.jaldavan.sdk.adapter.ms.strategy.PreLoadAdStrategy;

public class InterstitialAdListener extends BaseAdListener<ADXiluInterstitialAdListener> implements InterstitialAdEventListener {

    /**
     * Built in onAdReady and read in onAdReceive. Stays null if no usable ad arrived.
     */
    private InterstitialAdInfo mAdInfo;
    /**
     * Non-null only until onAdReceive runs. While held, it receives every error and the bidding
     * instead of the caller.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;

    public InterstitialAdListener(String sceneId, String thirdId, ADXiluInterstitialAdListener adListener, PreLoadAdStrategy preLoadAdStrategy) {
        super(sceneId, thirdId, adListener);
        this.mPreLoadAdStrategy = preLoadAdStrategy;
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
    public void onAdReady(InterstitialAd ad) {
        // A null ad is reported as failure -20110, to the strategy if one is held.
        if (ad == null) {
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a"));
            } else {
                onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
            }
            return;
        }
        // A missing caller listener ends the call quietly, without building an info or reporting
        // an error.
        if (getAdListener() == null) return;
        mAdInfo = new InterstitialAdInfo(getPlatformPosId());
        mAdInfo.setAdapterAdInfo(ad);
        mAdInfo.setAdListener(getAdListener());
        // With a strategy, delivery is deferred; only the bidding leaves this method.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onSuccess(new MsAdBidding(ad));
        } else {
            onAdReceive();
        }
    }

    public void onAdReceive() {
        // The strategy is released before delivery so later errors bypass it.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (getAdListener() == null) {
            return;
        }
        // A null info at this point, such as when onAdReady was skipped, is reported as -20110.
        if (mAdInfo != null) {
            getAdListener().onAdReceive(mAdInfo);
        } else {
            onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
        }
    }
}
