/*
 * Turns the platform's reward-video callbacks into calls on an ADXiluRewardVodAdListener, in one
 * of two modes. With a PreLoadAdStrategy, ready and error results go to the strategy; without one,
 * they go straight to the outer listener. onAdReady builds the RewardVodAdInfo. onAdReceive then
 * releases the strategy and sends onAdReceive followed by onVideoCache. A flag keeps the
 * platform's own onVideoCached from repeating that cache notice.
 */
package com.jaldavan.sdk.adapter.ms.listener;

import com.meishu.sdk.core.ad.reward.RewardAdEventListener;
import com.meishu.sdk.core.ad.reward.RewardVideoAd;
import com.meishu.sdk.core.utils.AdErrorInfo;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.adapter.ms.bid.AdError;
import com.jaldavan.sdk.adapter.ms.bid.MsAdBidding;
import com.jaldavan.sdk.adapter.ms.data.RewardVodAdInfo;
import com.jaldavan.sdk.adapter.ms.strategy.PreLoadAdStrategy;

import java.util.Map;

public class RewardVodAdListener extends BaseAdListener<ADXiluRewardVodAdListener> implements RewardAdEventListener {

    /**
     * Built in onAdReady, and only when an outer listener exists; every later callback passes this
     * object to the listener.
     */
    private RewardVodAdInfo mAdInfo;
    private boolean soundEnable;
    private boolean showLandscape;

    /**
     * When non-null, the listener runs in strategy mode. onAdReceive releases it and sets it to
     * null, so the calls after that behave as in direct mode.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;
    /**
     * Set once onAdReceive has sent onVideoCache, so a later platform onVideoCached does not send
     * it a second time.
     */
    private boolean mVideoCacheNotified;

    public RewardVodAdListener(String posId, String platformPosId, ADXiluRewardVodAdListener listener,
                               PreLoadAdStrategy strategy) {
        super(posId, platformPosId, listener);
        mPreLoadAdStrategy = strategy;
    }

    @Override
    public void onAdError(AdErrorInfo adErrorInfo) {
        // Failures follow the same mode split as success: the strategy gets an AdError, otherwise
        // the outer listener is told through onAdFailed.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onError(new AdError(adErrorInfo.getCode(), adErrorInfo.getMessage()));
        } else {
            onAdFailed(adErrorInfo.getCode(), adErrorInfo.getMessage());
        }
    }

    /**
     * 激励视频加载完成
     */
    @Override
    public void onAdReady(RewardVideoAd rewardVideoAd) {
        // A null ad is reported with -20110, the same code onAdReceive uses when no ad info
        // exists.
        if (rewardVideoAd == null) {
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-20110, "返回的广告数据为空"));
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
            return;
        }
        // Without an outer listener nothing is built and nothing is reported.
        if (getAdListener() != null) {
            mAdInfo = new RewardVodAdInfo(getPlatformPosId());
            mAdInfo.setAdapterAdInfo(rewardVideoAd);
            mAdInfo.setAdListener(getAdListener());
            if (mPreLoadAdStrategy != null) {
                // In strategy mode the wrapped ad goes to the strategy, and nothing reaches the
                // outer listener until onAdReceive is called later.
                MsAdBidding adBidding = new MsAdBidding(rewardVideoAd);
                mPreLoadAdStrategy.onSuccess(adBidding);
            } else {
                onAdReceive();
            }
        }
    }

    @Override
    public void onVideoCached(RewardVideoAd rewardVideoAd) {
        // Skipped in strategy mode and once onAdReceive has fired onVideoCache itself.
        if (mPreLoadAdStrategy == null && !mVideoCacheNotified && getAdListener() != null && mAdInfo != null) {
            getAdListener().onVideoCache(mAdInfo);
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        if (getAdListener() != null) {
            getAdListener().onReward(mAdInfo);
        }
    }

    /**
     * Reached from onAdReady in direct mode, or from outside once a preloaded result is to be
     * delivered.
     */
    public void onAdReceive() {
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (getAdListener() != null) {
            if (mAdInfo != null) {
                getAdListener().onAdReceive(mAdInfo);
                // Cache readiness is reported right after receipt, whether or not the platform has
                // sent onVideoCached yet.
                getAdListener().onVideoCache(mAdInfo);
                mVideoCacheNotified = true;
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
        }
    }

}
