/*
 * Adapts the ad SDK's reward video load callbacks: a loaded ad is stored and posted to the main
 * thread, then given to the preload strategy when one is set or else to notifyAdReady.
 * notifyAdReady drops the strategy, wraps the ad in a RewardVodAdInfo and reports onAdReceive
 * followed at once by onVideoCache. The SDK's own cache callback is forwarded only when no
 * strategy is set and the wrapper already exists. release cancels pending posts and nulls the
 * handler, so callbacks arriving afterwards are dropped.
 */
package com.jaldavan.sdk.adapter.csj.listener;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.adapter.csj.data.RewardVodAdInfo;
import com.jaldavan.sdk.adapter.csj.strategy.AdError;
import com.jaldavan.sdk.adapter.csj.strategy.PreLoadAdStrategy;

/**
 * 广告的装载
 *
 */
public class RewardVodAdListener extends BaseAdListener<ADXiluRewardVodAdListener> implements TTAdNative.RewardVideoAdListener {
    //优先加载
    private volatile PreLoadAdStrategy mPreLoadAdStrategy;
    //ui主线程handler
    private Handler mHandler;
    //渲染后展示
    private TTRewardVideoAd mTTVideoAd;
    //包装后信息
    private RewardVodAdInfo mAdInfo;

    public RewardVodAdListener(String platform, String platformPosId, ADXiluRewardVodAdListener ADXiluRewardVodAdListener, PreLoadAdStrategy strategy) {
        super(platform, platformPosId, ADXiluRewardVodAdListener);
        mHandler = new Handler(Looper.getMainLooper());
        mPreLoadAdStrategy = strategy;
    }

    @Override
    public void onError(int code, String err) {
        // After release the handler is null and the error is silently dropped.
        if (mHandler != null)
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPreLoadAdStrategy != null)
                        mPreLoadAdStrategy.onError(new AdError(code, err));
                    else
                        onAdFailed(code, err);
                }
            });
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        // The field is set before posting, and the runnable reads it when it runs.
        mTTVideoAd = ttRewardVideoAd;
        if (mHandler != null)
            mHandler.post(() -> {
                if (mPreLoadAdStrategy != null)
                    mPreLoadAdStrategy.onSuccess(mTTVideoAd);
                else
                    notifyAdReady();
            });
    }

    //视频缓存结束时的回调
    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
        // Forwarded only without a strategy and only once mAdInfo exists, which notifyAdReady
        // creates inside a posted task; earlier cache events are lost.
        if (mPreLoadAdStrategy == null)
            if (mHandler != null)
                mHandler.post(() -> {
                    if (getAdListener() != null && mAdInfo != null)
                        getAdListener().onVideoCache(mAdInfo);
                });
    }


    @Override
    public void release() {
        super.release();
        if (mAdInfo != null) {
            mAdInfo.release();
            mAdInfo = null;
        }
        if (mHandler != null) {
            // Cancels queued load, error and cache tasks so none runs after the fields are
            // cleared.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mTTVideoAd != null) {
            mTTVideoAd = null;
        }
    }

    /**
     * The no-argument cache overload does nothing; only the overload taking the ad is handled.
     */
    @Override
    public void onRewardVideoCached() {
    }


    /**
     * 通知当前广告存在
     */
    public void notifyAdReady() {
        // Clearing the strategy sends later errors and cache events straight to the app listener.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (mHandler != null) {
            mHandler.post(() -> {
                if (mTTVideoAd == null) {
                    // Reuses the same -20110 code that the splash adapter uses for an empty load
                    // result.
                    onAdFailed(-20110, "返回的广告数据为空");
                } else {
                    // Without a listener no wrapper is created, so later cache callbacks have
                    // nothing to forward.
                    if (getAdListener() != null) {
                        mAdInfo = new RewardVodAdInfo(getPlatformPosId());
                        mAdInfo.setAdapterAdInfo(mTTVideoAd);
                        mAdInfo.setAdListener(getAdListener());
                        getAdListener().onAdReceive(mAdInfo);
                        //广告的缓存回调
                        getAdListener().onVideoCache(mAdInfo);
                    }
                }
            });
        }
    }
}
