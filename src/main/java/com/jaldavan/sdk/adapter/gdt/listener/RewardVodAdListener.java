package com.jaldavan.sdk.adapter.gdt.listener;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.adapter.gdt.data.RewardVodAdInfo;
import com.jaldavan.sdk.adapter.gdt.strategy.PreLoadAdStrategy;

import java.util.Map;

/**
 * Delivers a GDT reward video. Without a preload strategy it goes straight to the listener. With
 * one, the strategy is told first and delivery finishes later through onAdReceive.
 */
public class RewardVodAdListener extends BaseAdListener<ADXiluRewardVodAdListener> implements RewardVideoADListener {

    private RewardVideoAD mRewardVideoAD;
    private PreLoadAdStrategy mPreLoadAdStrategy;
    private RewardVodAdInfo mAdInfo;
    private boolean mVideoCached;

    public RewardVodAdListener(String posId, String platformPosId, ADXiluRewardVodAdListener listener, PreLoadAdStrategy strategy) {
        super(posId, platformPosId, listener);
        mPreLoadAdStrategy = strategy;
    }

    /**
     * This must be set before loadAD, or no ad info is built when the ad arrives.
     */
    public void setRewardVideoAd(RewardVideoAD rewardVideoAD) {
        mRewardVideoAD = rewardVideoAD;
    }

    @Override
    public void onADLoad() {
        // Without a listener or an ad set here, no ad info is built, so every later callback does
        // nothing and a later onAdReceive reports -20110.
        if (getAdListener() == null || mRewardVideoAD == null) {
            return;
        }
        // Ad info is built before the strategy is told, because the strategy's later onAdReceive
        // delivers this same object.
        mAdInfo = new RewardVodAdInfo(getPlatformPosId());
        mAdInfo.setAdapterAdInfo(mRewardVideoAD);
        mAdInfo.setBidEcpm(mRewardVideoAD.getECPM());
        mAdInfo.setAdListener(getAdListener());
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onSuccess(mRewardVideoAD);
        } else {
            onAdReceive();
        }
    }

    /**
     * The strategy is released and cleared before notifying, so later errors take the direct path.
     * A video already cached is reported right after the ad.
     */
    public void onAdReceive() {
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (getAdListener() == null) {
            return;
        }
        if (mAdInfo != null) {
            getAdListener().onAdReceive(mAdInfo);
            if (mVideoCached) {
                getAdListener().onVideoCache(mAdInfo);
            }
        } else {
            onAdFailed(-20110, "返回的广告数据为空");
        }
    }

    @Override
    public void onVideoCached() {
        // The flag is set even when nothing is reported yet, so onAdReceive can still report the
        // cache after the ad.
        mVideoCached = true;
        // While a strategy decides, the cache is reported later with the ad.
        if (mPreLoadAdStrategy == null && getAdListener() != null && mAdInfo != null) {
            getAdListener().onVideoCache(mAdInfo);
        }
    }

    @Override
    public void onADShow() {
    }

    @Override
    public void onADExpose() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdExpose(mAdInfo);
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        if (getAdListener() != null && mAdInfo != null) {
            // The reward map goes onto the ad info before the listener reads it.
            mAdInfo.setRewardMap(map);
            getAdListener().onReward(mAdInfo);
        }
    }

    @Override
    public void onADClick() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdClick(mAdInfo);
        }
    }

    @Override
    public void onVideoComplete() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onVideoComplete(mAdInfo);
        }
    }

    @Override
    public void onADClose() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdClose(mAdInfo);
        }
    }

    @Override
    public void onError(AdError error) {
        // While a strategy is set, it gets the error instead of the listener. Once onAdReceive
        // clears it, errors reach onAdFailed.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onError(error, mRewardVideoAD);
        } else {
            onAdFailed(error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public void release() {
        // Ad info is released after the base class, and callbacks after this point find it null
        // and return.
        super.release();
        mRewardVideoAD = null;
        if (mAdInfo != null) {
            mAdInfo.release();
            mAdInfo = null;
        }
    }
}
