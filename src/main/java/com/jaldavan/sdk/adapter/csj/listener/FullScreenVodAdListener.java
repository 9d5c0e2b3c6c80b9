/*
 * Reports full-screen video load results from the bytedance SDK on the main thread, wrapping the
 * single returned ad in a FullScreenVodAdInfo. With a preload strategy, success and failure go to
 * the strategy and the wrapped info waits for onAdReceive. Without a strategy, the info goes
 * straight to the app listener. The video-cached callback records a flag and posts onVideoCache.
 * onAdReceive repeats that notice after the receive, so a cache that finished first is still
 * reported after the ad.
 */
package com.jaldavan.sdk.adapter.csj.listener;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jaldavan.sdk.ad.listener.ADXiluFullScreenVodAdListener;
import com.jaldavan.sdk.adapter.csj.data.FullScreenVodAdInfo;
import com.jaldavan.sdk.adapter.csj.strategy.AdError;
import com.jaldavan.sdk.adapter.csj.strategy.PreLoadAdStrategy;

/**
 * 全屏视频广告监听器
 */
public class FullScreenVodAdListener extends BaseAdListener<ADXiluFullScreenVodAdListener>
        implements TTAdNative.FullScreenVideoAdListener {
    private FullScreenVodAdInfo mAdInfo;
    /**
     * Set to null by release. Each post is guarded, so callbacks after release are dropped.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because onAdReceive clears it while posted lambdas read it on the main thread.
     */
    private volatile PreLoadAdStrategy mPreLoadAdStrategy;
    /**
     * Set by the cache callback and never reset, so onAdReceive can replay the cache notice at any
     * later time.
     */
    private boolean mVideoCached;

    /**
     * 构造函数
     *
     * @param platformPosId 广告商广告位Id
     * @param slotId        SDK广告位Id
     * @param listener      广告监听器
     * @param preLoadAdStrategy 广告预加载策略
     */
    public FullScreenVodAdListener(String platformPosId, String slotId, ADXiluFullScreenVodAdListener listener,
                                   PreLoadAdStrategy preLoadAdStrategy) {
        super(platformPosId, slotId, listener);
        mPreLoadAdStrategy = preLoadAdStrategy;
    }

    @Override
    public void onError(int code, String message) {
        if (mHandler != null) {
            mHandler.post(() -> {
                if (mPreLoadAdStrategy != null) {
                    mPreLoadAdStrategy.onError(new AdError(code, message));
                } else {
                    onAdFailed(code, message);
                }
            });
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        // A null ad is reported with code -20110, to the strategy or through onAdFailed.
        if (ttFullScreenVideoAd == null) {
            if (mHandler != null) {
                mHandler.post(() -> {
                    if (mPreLoadAdStrategy != null) {
                        mPreLoadAdStrategy.onError(new AdError(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a"));
                    } else {
                        onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
                    }
                });
            }
            return;
        }
        // The info is built before posting, so both the strategy path and the direct path keep the
        // same instance.
        mAdInfo = new FullScreenVodAdInfo(getPlatformPosId());
        mAdInfo.setAdapterAdInfo(ttFullScreenVideoAd);
        mAdInfo.setAdListener(getAdListener());
        if (mHandler != null) {
            mHandler.post(() -> {
                if (mPreLoadAdStrategy != null) {
                    // The strategy receives the raw SDK ad. mAdInfo is held for onAdReceive.
                    mPreLoadAdStrategy.onSuccess(ttFullScreenVideoAd);
                } else if (getAdListener() != null) {
                    getAdListener().onAdReceive(mAdInfo);
                }
            });
        }
    }

    /**
     * 广告回调
     * A video already cached while the bid was open is reported with the ad.
     */
    public void onAdReceive() {
        // The strategy is released and cleared first, so later errors go to the app listener.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (mHandler != null) {
            mHandler.post(() -> {
                if (getAdListener() != null && null != mAdInfo) {
                    getAdListener().onAdReceive(mAdInfo);
                    if (mVideoCached) {
                        getAdListener().onVideoCache(mAdInfo);
                    }
                }
            });
        }
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
        // The flag is set before posting. If the info does not exist yet, the post does nothing
        // and onAdReceive reports the cache instead.
        mVideoCached = true;
        if (mHandler != null) {
            mHandler.post(() -> {
                if (getAdListener() != null && null != mAdInfo) {
                    getAdListener().onVideoCache(mAdInfo);
                }
            });
        }
    }

    /**
     * Left empty. Caching is reported only by the overload that receives the ad.
     */
    @Override
    public void onFullScreenVideoCached() {

    }

    @Override
    public void release() {
        super.release();
        if (null != mAdInfo) {
            // The wrapped info is released before the reference is dropped.
            mAdInfo.release();
            mAdInfo = null;
        }
        if (mHandler != null) {
            // Pending posts are cleared so no callback reaches the app listener after release.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
