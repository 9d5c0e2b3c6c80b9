/*
 * Adapts the SDK's rewarded video callbacks to the app's reward listener, covering load, exposure,
 * click, close, completion and reward. The caller must set the loaded ad with setNativeAd before
 * the load callback, since a null ad counts as empty data. Info is built for any non-null ad, even
 * with no app listener, but each later event is forwarded only when both the listener and the info
 * exist. With a preload strategy a loaded ad goes to the strategy as a bidding object and delivery
 * waits for onAdReceive.
 */
package com.jaldavan.sdk.adapter.bz.listener;

import com.beizi.fusion.RewardedVideoAd;
import com.beizi.fusion.RewardedVideoAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.adapter.bz.bid.AdError;
import com.jaldavan.sdk.adapter.bz.bid.BzRewardVideoAdBidding;
import com.jaldavan.sdk.adapter.bz.data.RewardVideoAdInfo;
import com.jaldavan.sdk.adapter.bz.strategy.PreLoadAdStrategy;

import java.util.HashMap;

/**
 * Bz 激励广告监听器
 *
 */
public class BzRewardVodAdListener extends BaseAdListener<ADXiluRewardVodAdListener> implements RewardedVideoAdListener {

    private PreLoadAdStrategy mPreLoadAdStrategy;
    private RewardVideoAdInfo mAdInfo;
    private RewardedVideoAd mNativeAd;


    public BzRewardVodAdListener(String posId, String adxPosId, ADXiluRewardVodAdListener adListener,
                                 PreLoadAdStrategy preLoadAdStrategy) {
        super(posId, adxPosId, adListener);
        mPreLoadAdStrategy = preLoadAdStrategy;
    }

    public void setNativeAd(RewardedVideoAd nativeAd) {
        mNativeAd = nativeAd;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if (null == mNativeAd) {
            if (null != mPreLoadAdStrategy) {
                mPreLoadAdStrategy.onError(new AdError(-20110, "返回的广告数据为空"));
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
            return;
        }
        // Built before the listener check, so the info exists even when getAdListener returns
        // null, and setAdListener then receives null.
        mAdInfo = new RewardVideoAdInfo(getPlatformPosId());
        mAdInfo.setAdapterAdInfo(mNativeAd);
        mAdInfo.setAdListener(getAdListener());

        // listener 不为空时
        if (null != getAdListener()) {
            if (null != mPreLoadAdStrategy) {
                //预请求
                BzRewardVideoAdBidding bazhuayuRewardVideoAdBidding = new BzRewardVideoAdBidding(mNativeAd);
                mAdInfo.onBidding(bazhuayuRewardVideoAdBidding);
                mPreLoadAdStrategy.onSuccess(bazhuayuRewardVideoAdBidding);
            } else {
                // 正常加载广告时
                onAdReceive();
            }
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // 预请求时
        if (null != mPreLoadAdStrategy) {
            // Both branches report code -1 with a fixed message; the errorCode from the SDK is not
            // passed on.
            mPreLoadAdStrategy.onError(new AdError(-1, "广告加载失败"));
        } else {
            onAdFailed(-1, "广告加载失败");
        }
    }

    @Override
    public void onRewardedVideoAdShown() {
        if (null != getAdListener() && null != mAdInfo) {
            getAdListener().onAdExpose(mAdInfo);
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (null != getAdListener() && null != mAdInfo) {
            getAdListener().onAdClose(mAdInfo);
        }
    }

    @Override
    public void onRewardedVideoClick() {
        if (null != getAdListener() && null != mAdInfo) {
            getAdListener().onAdClick(mAdInfo);
        }
    }

    @Override
    public void onRewardedVideoComplete() {
        if (null != getAdListener() && null != mAdInfo) {
            getAdListener().onVideoComplete(mAdInfo);
        }
    }

    @Override
    public void onRewarded() {
        if (null != getAdListener() && null != mAdInfo) {
            // A fresh map with rewardVerify set to true is attached to the info before onReward,
            // so the listener reads the reward result from the info.
            HashMap<String, Object> map = new HashMap<>();
            map.put("rewardVerify", true);
            mAdInfo.setRewardMap(map);
            getAdListener().onReward(mAdInfo);
        }
    }

    public void onAdReceive() {
        if (null != mPreLoadAdStrategy) {
            mPreLoadAdStrategy.release();
            // Cleared before delivery so a later empty-data failure goes to the base listener
            // rather than the strategy.
            mPreLoadAdStrategy = null;
        }

        // listener 不为空时
        if (null != getAdListener()) {
            // Delivery needs the info from onRewardedVideoAdLoaded; with it the listener gets
            // onAdReceive, plus onVideoCache only when the info reports ready, and without it an
            // empty-data failure with code -20110.
            if (null != mAdInfo) {
                // 广告请求成功回调
                getAdListener().onAdReceive(mAdInfo);

                // check is ready
                if (mAdInfo.isReady()) {
                    // 广告相关资源缓存上报
                    getAdListener().onVideoCache(mAdInfo);
                }
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
        }
    }
}
