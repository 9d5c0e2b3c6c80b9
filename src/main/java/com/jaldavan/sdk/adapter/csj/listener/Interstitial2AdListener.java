/*
 * Handles interstitial ads loaded through the bytedance full-screen video API. The load callback
 * stores the raw ad and, on the main thread, passes it to the preload strategy or else calls
 * onAdReceive at once. Wrapping into an Interstitial2AdInfo happens only inside onAdReceive, so
 * with a strategy nothing is built until that method is called. The cache callback is ignored
 * while a strategy is set. Otherwise it posts onAdReady for the built info.
 */
package com.jaldavan.sdk.adapter.csj.listener;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.adapter.csj.data.Interstitial2AdInfo;
import com.jaldavan.sdk.adapter.csj.strategy.AdError;
import com.jaldavan.sdk.adapter.csj.strategy.PreLoadAdStrategy;

/**
 * 插屏广告监听器（全屏视频）
 */
public class Interstitial2AdListener extends BaseAdListener<ADXiluInterstitialAdListener>
        implements TTAdNative.FullScreenVideoAdListener {
    private Interstitial2AdInfo mAdInfo;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because onAdReceive clears it while posted lambdas read it on the main thread.
     */
    private volatile PreLoadAdStrategy mPerLoadAdStrategy;
    /**
     * Raw ad held from the load until onAdReceive wraps it. A null value here makes onAdReceive
     * report a failure.
     */
    private TTFullScreenVideoAd mTTVideoAd;

    /**
     * 构造函数
     *
     * @param platformPosId 广告商广告位Id
     * @param slotId        SDK广告位Id
     * @param listener      广告监听器
     * @param preLoadAdStrategy     预加载广告策略
     */
    public Interstitial2AdListener(String platformPosId, String slotId, ADXiluInterstitialAdListener listener , PreLoadAdStrategy preLoadAdStrategy) {
        super(platformPosId, slotId, listener);
        mPerLoadAdStrategy = preLoadAdStrategy;
    }

    @Override
    public void onError(int code, String message) {
        if (mHandler != null) {
            mHandler.post(() -> {
                if (mPerLoadAdStrategy != null) {
                    mPerLoadAdStrategy.onError(new AdError(code, message));
                } else {
                    onAdFailed(code, message);
                }
            });
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttVideoAd) {
        // Null is not rejected here. onAdReceive later reports it as a -20110 failure.
        mTTVideoAd = ttVideoAd;
        if (mHandler != null) {
            mHandler.post(() -> {
                if (mPerLoadAdStrategy != null) {
                    mPerLoadAdStrategy.onSuccess(ttVideoAd);
                } else {
                    // In the direct path onAdReceive runs inside this main-thread post, so the
                    // info is built on the main thread.
                    onAdReceive();
                }
            });
        }
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ttVideoAd) {
        // While a strategy is set the cache notice is dropped, and onAdReceive does not replay it.
        if (mPerLoadAdStrategy != null) {
            return;
        }
        onAdReady();
    }

    @Override
    public void release() {
        super.release();
        if (null != mAdInfo) {
            mAdInfo.release();
            mAdInfo = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mTTVideoAd != null) {
            // Only the reference is dropped; no method is called on the SDK ad.
            mTTVideoAd = null;
        }
    }

    /**
     * 广告已加载
     */
    public void onAdReceive() {
        // The strategy is released and cleared first, so later errors go to the app listener
        // through onAdFailed.
        if (mPerLoadAdStrategy != null) {
            mPerLoadAdStrategy.release();
            mPerLoadAdStrategy = null;
        }
        if (mTTVideoAd == null) {
            if (mHandler != null) {
                // Code -20110 is the same failure the other listeners use for an empty load
                // result.
                mHandler.post(() -> onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a"));
            }
            return;
        }
        // Each call builds a new info from the stored raw ad, replacing any earlier one.
        mAdInfo = new Interstitial2AdInfo(getPlatformPosId());
        mAdInfo.setAdapterAdInfo(mTTVideoAd);
        mAdInfo.setAdListener(getAdListener());
        if (mHandler != null) {
            mHandler.post(() -> {
                if (getAdListener() != null) {
                    getAdListener().onAdReceive(mAdInfo);
                }
            });
        }
    }

    /**
     * 广告缓存完毕
     */
    public void onAdReady() {
        if (mHandler != null) {
            mHandler.post(() -> {
                // Skipped when no info has been built yet or the listener has been released.
                if (getAdListener() != null && null != mAdInfo) {
                    getAdListener().onAdReady(mAdInfo);
                }
            });
        }
    }

    /**
     * Left empty. Caching is handled by the overload that receives the ad.
     */
    @Override
    public void onFullScreenVideoCached() {

    }
}
