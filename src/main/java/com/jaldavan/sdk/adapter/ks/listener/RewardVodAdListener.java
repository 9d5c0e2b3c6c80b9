/*
 * Receives reward-video load callbacks from the kwad SDK, wraps the first returned ad in a
 * RewardVodAdInfo, and routes the result either to a PreLoadAdStrategy or straight to the
 * app-level listener. With a strategy, both errors and successes go to the strategy, and the
 * listener only gets the ad when notifyAdReceived runs. That method releases the strategy and
 * switches the object to direct delivery. The videoLoaded flag makes sure onVideoCache reaches the
 * listener whether the cache callback arrives before or after delivery.
 */
package com.jaldavan.sdk.adapter.ks.listener;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.adapter.ks.data.RewardVodAdInfo;
import com.jaldavan.sdk.adapter.ks.listener.bid.AdError;
import com.jaldavan.sdk.adapter.ks.listener.bid.KsRewardVideoAdBidding;
import com.jaldavan.sdk.adapter.ks.strategy.PreLoadAdStrategy;

import java.util.List;

public class RewardVodAdListener extends BaseAdListener<ADXiluRewardVodAdListener> implements KsLoadManager.RewardVideoAdListener {

    private boolean showLandscape;
    private boolean isMute;
    private PreLoadAdStrategy preLoadStrategy;
    private RewardVodAdInfo adInfo;
    /**
     * Set by onRewardVideoAdLoad so that notifyAdReceived can still send onVideoCache when caching
     * finished before the ad was delivered.
     */
    private boolean videoLoaded;

    public RewardVodAdListener(String posId, String platform_posId, ADXiluRewardVodAdListener listener, boolean showLandscape, boolean isMute, PreLoadAdStrategy preLoadStrategy) {
        super(posId, platform_posId, listener);
        this.showLandscape = showLandscape;
        this.isMute = isMute;
        this.preLoadStrategy = preLoadStrategy;
    }

    @Override
    public void onError(int i, String s) {
        // With a strategy, the failure is handed over as an AdError and the strategy decides the
        // outcome; without one it is reported directly.
        if (null != preLoadStrategy) {
            this.preLoadStrategy.onError(new AdError(i, s));
        } else {
            onAdFailed(i, s);
        }
    }

    @Override
    public void onRewardVideoResult(List<KsRewardVideoAd> list) {
        // A null or empty list counts as a failure with code -20110, on the same
        // strategy-or-direct path as onError.
        if (null == list || list.isEmpty() ) {
            if (null != preLoadStrategy) {
                this.preLoadStrategy.onError(new AdError(-20110, "返回的广告数据为空"));
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
            return;
        }
        // Without a listener nothing is built, so adInfo stays null.
        if (null != getAdListener()) {
            adInfo = new RewardVodAdInfo(getPlatformPosId(), showLandscape, isMute);
            // Only the first ad is used; any further ads in the list are ignored.
            KsRewardVideoAd rewardVideoAd = list.get(0);
            adInfo.setAdapterAdInfo(rewardVideoAd);
            adInfo.setAdListener(getAdListener());

            if (null != preLoadStrategy) {
                KsRewardVideoAdBidding ksRewardVideoAdBidding = new KsRewardVideoAdBidding(rewardVideoAd);
                // The same bidding object is attached to adInfo and offered to the strategy; the
                // listener is not told until notifyAdReceived.
                adInfo.applyBidding(ksRewardVideoAdBidding);

                preLoadStrategy.onSuccess(ksRewardVideoAdBidding);
            } else {
                this.notifyAdReceived();
            }

        }
    }

    public void notifyAdReceived() {
        if (preLoadStrategy != null) {
            // The strategy is released and cleared here, so any later callback takes the direct
            // path; for example, a later onRewardVideoAdLoad then sends onVideoCache itself.
            preLoadStrategy.release();
            preLoadStrategy = null;
        }
        if (null != getAdListener()) {
            if (adInfo != null) {
                getAdListener().onAdReceive(adInfo);
                // This covers the case where the cache finished first: onRewardVideoAdLoad set
                // videoLoaded but skipped onVideoCache because the strategy was still set or
                // adInfo was null.
                if (videoLoaded) {
                    getAdListener().onVideoCache(adInfo);
                }
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
        }
    }

    @Override
    public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
        videoLoaded = true;
        // This fires only in direct mode once adInfo exists; in every other case notifyAdReceived
        // replays it later.
        if (null == preLoadStrategy && null != getAdListener() && null != adInfo) {
            getAdListener().onVideoCache(adInfo);
        }
    }

    @Override
    public void release() {
        super.release();
        // The ad info is released after the base release and then nulled, so a second release does
        // not release it again.
        if (null != adInfo) {
            adInfo.release();
            adInfo = null;
        }
    }
}
