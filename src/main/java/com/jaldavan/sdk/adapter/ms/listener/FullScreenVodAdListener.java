/*
 * Adapts the ms full-screen video SDK's load callbacks to an ADXiluFullScreenVodAdListener. A
 * ready ad is wrapped in a FullScreenVodAdInfo. The ad is then either handed to the
 * PreLoadAdStrategy as an MsAdBidding or delivered immediately through onAdReceive. Errors go to
 * the strategy while one is held and to onAdFailed otherwise.
 */
package com.jaldavan.sdk.adapter.ms.listener;

import com.meishu.sdk.core.ad.fullscreenvideo.FullScreenAdEventListener;
import com.meishu.sdk.core.ad.fullscreenvideo.IFullScreenVideoAd;
import com.meishu.sdk.core.utils.AdErrorInfo;
import com.jaldavan.sdk.ad.listener.ADXiluFullScreenVodAdListener;
import com.jaldavan.sdk.adapter.ms.bid.AdError;
import com.jaldavan.sdk.adapter.ms.bid.MsAdBidding;
import com.jaldavan.sdk.adapter.ms.data.FullScreenVodAdInfo;
import com.jaldavan.sdk.adapter.ms.strategy.PreLoadAdStrategy;

public class FullScreenVodAdListener extends BaseAdListener<ADXiluFullScreenVodAdListener> implements FullScreenAdEventListener {

    /**
     * Set only by onAdReady. A null value when onAdReceive runs means no ad was built, which is
     * reported as -20110.
     */
    FullScreenVodAdInfo mAdInfo;
    PreLoadAdStrategy mPreLoadAdStrategy;

    public FullScreenVodAdListener(String sceneId, String thirdId, ADXiluFullScreenVodAdListener adListener, PreLoadAdStrategy preLoadAdStrategy) {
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
    public void onAdReady(IFullScreenVideoAd ad) {
        // A null ad becomes failure -20110 on the same strategy-or-onAdFailed route as SDK errors.
        if (ad == null) {
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a"));
            } else {
                onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
            }
            return;
        }
        // With no caller listener, the ad is neither wrapped nor reported, and the method returns
        // silently.
        if (getAdListener() == null) return;
        mAdInfo = new FullScreenVodAdInfo(getPlatformPosId());
        mAdInfo.setAdapterAdInfo(ad);
        mAdInfo.setAdListener(getAdListener());
        // Preload path: only the bidding goes to the strategy here. The caller is told nothing
        // until onAdReceive is called.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onSuccess(new MsAdBidding(ad));
        } else {
            onAdReceive();
        }
    }

    public void onAdReceive() {
        // Releasing and nulling the strategy first sends any later error straight to onAdFailed.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (getAdListener() == null) {
            return;
        }
        if (mAdInfo != null) {
            // Receive is reported before video cache, both with the same info. The caller
            // therefore sees the ad as loaded, then cached.
            getAdListener().onAdReceive(mAdInfo);
            getAdListener().onVideoCache(mAdInfo);
        } else {
            onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
        }
    }
}
