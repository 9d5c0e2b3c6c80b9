/*
 * Adapts the Baidu SDK's splash callbacks to the SDK's own splash listener. The route is chosen at
 * load time. When a PreLoadAdStrategy is supplied, the loaded ad is wrapped in a BdSplashAdBidding
 * and handed to the strategy, and delivery waits until onAdReceive is called; without a strategy,
 * onAdReceive runs at once. In preload mode the result goes into the hot-start splash cache
 * instead of to the listener, and failures are reported through ErrorReportApi. setSplashAd must
 * be called before onADLoaded, because a null ad at that point is treated as empty data.
 */
package com.jaldavan.sdk.adapter.bqt.listener;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.adapter.bqt.data.SplashAdInfo;
import com.jaldavan.sdk.adapter.bqt.listener.bid.AdError;
import com.jaldavan.sdk.adapter.bqt.listener.bid.BdSplashAdBidding;
import com.jaldavan.sdk.adapter.bqt.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.core.api.ErrorReportApi;
import com.jaldavan.sdk.core.manager.HotStartSplashPreloadManager;

/**
 * 百度平台开屏广告监听
 */
public class SplashAdListener extends BaseAdListener<ADXiluSplashAdListener> implements SplashInteractionListener {
    /**
     * Built in onADLoaded around mSplashAd. The click, expose, skip and close callbacks forward
     * only when it is non-null, so events that arrive before a load are dropped.
     */
    private SplashAdInfo mAdInfo;
    private SplashAd mSplashAd;
    /** 是否为预加载模式 */
    private boolean mIsPreloadMode;

    /** 预缓存成功后写入 mAdInfo 并注册到热启动缓存 */
    private SplashAdInfo mCachedAdInfo;

    /**
     * Non-null until onAdReceive releases it; while it is set, load results and failures go to the
     * strategy instead of to the listener.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public SplashAdListener(String posId, String platformPosId, ADXiluSplashAdListener adListener, PreLoadAdStrategy preLoadAdStrategy) {
        super(posId, platformPosId, adListener);
        mPreLoadAdStrategy = preLoadAdStrategy;
    }

    public void setSplashAd(SplashAd bdSplashAd) {
        this.mSplashAd = bdSplashAd;
    }

    /**
     * 设置预加载模式
     *
     * @param isPreloadMode 是否为预加载模式
     */
    public void setPreloadMode(boolean isPreloadMode) {
        this.mIsPreloadMode = isPreloadMode;
    }

    @Override
    public void onADLoaded() {
        // A null ad means setSplashAd was not called first. Each route then reports code -20110,
        // the same code onAdReceive uses when no info was built.
        if (mSplashAd == null) {
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-20110, "返回的广告数据为空"));
            } else {
                if (mIsPreloadMode) {
                    // Stops the base-class timeout before the guard, so the timeout cannot fire
                    // after this failure. isFinished makes the error report happen at most once
                    // across this path and onAdFailed's preload path.
                    stopTimeoutRunnable();
                    if (isFinished) {
                        return;
                    }
                    isFinished = true;
                    ErrorReportApi.reportErrorQuick(ADXiluSdk.getInstance().getContext(), "request", -20110, "返回的广告数据为空", "bqt", getPosId(), getPlatformPosId(), "返回的广告数据为空");
                    clearPreloadCache();
                } else {
                    onAdFailed(-20110, "返回的广告数据为空");
                }
            }
            return;
        }
        // With no listener outside preload mode nothing is built, so onAdReceive is never reached
        // and the ad is not delivered.
        if(getAdListener() != null || mIsPreloadMode){
            mAdInfo = new SplashAdInfo(getPlatformPosId());
            mAdInfo.setAdapterAdInfo(mSplashAd);
            // 竞价逻辑
            if (mPreLoadAdStrategy != null) {
                // Bidding route: the strategy receives the bidding wrapper, the info keeps a
                // reference to it too, and delivery is left to a later onAdReceive call.
                BdSplashAdBidding bidding = new BdSplashAdBidding(mSplashAd);
                mAdInfo.onBidding(bidding);
                mPreLoadAdStrategy.onSuccess(bidding);
                return;
            }
            onAdReceive();
        }
    }

    /**
     * Final delivery step, public so the strategy route can trigger it after bidding. Releasing
     * the strategy first means later failures take the direct paths instead of strategy.onError.
     */
    public void onAdReceive() {
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (mIsPreloadMode) {
            if (mAdInfo != null) {
                // Cached under the position id and the platform tag bqt, with this listener passed
                // alongside the info.
                HotStartSplashPreloadManager.getInstance().putCache(getPosId(), "bqt", mAdInfo, this);
            }
        } else if (getAdListener() != null) {
            if (mAdInfo != null) {
                getAdListener().onAdReceive(mAdInfo);
            } else {
                // Reached if onAdReceive runs before onADLoaded has built the info.
                onAdFailed(-20110, "返回的广告数据为空");
            }
        }
    }

    @Override
    public void onAdPresent() {

    }

    @Override
    public void onAdExposed() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdExpose(mAdInfo);
        }
    }

    @Override
    public void onAdDismissed() {
        ADXiluLogUtil.d("SplashSkipTrace", "百度平台回调 onAdDismissed（平台倒计时结束，平台自己收尾）");
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdClose(mAdInfo);
        }
    }

    @Override
    public void onLpClosed() {

    }

    @Override
    public void onAdSkip() {
        ADXiluLogUtil.d("SplashSkipTrace", "百度平台回调 onAdSkip（平台已收到跳过）");
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdSkip(mAdInfo);
        }
    }

    @Override
    public void onAdFailed(String reason) {
        // Mirrors the null-ad branch of onADLoaded, but with code -1 and the SDK's reason text, so
        // the strategy, preload and direct routes behave alike.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onError(new AdError(-1,reason));
        } else {
            if (mIsPreloadMode) {
                stopTimeoutRunnable();
                if (isFinished) {
                    return;
                }
                isFinished = true;
                ErrorReportApi.reportErrorQuick(ADXiluSdk.getInstance().getContext(), "request", -1, reason, "bqt", getPosId(), getPlatformPosId(), reason);
                clearPreloadCache();
            } else {
                onAdFailed(-1, reason);
            }
        }
    }

    @Override
    public void onAdClick() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdClick(mAdInfo);
        }
    }

    /**
     * 广告预缓存成功
     */
    @Override
    public void onAdCacheSuccess() {
        // Outside preload mode the SDK's cache signal is ignored, since only preload results are
        // placed in the hot-start cache.
        if (!mIsPreloadMode) return;

        // mCachedAdInfo is consumed once: it replaces mAdInfo, is registered in the hot-start
        // cache, and is then cleared so a repeated callback does nothing.
        if (mCachedAdInfo != null) {
            mAdInfo = mCachedAdInfo;
            HotStartSplashPreloadManager.getInstance().putCache(getPosId(), "bqt", mAdInfo, this);
            mCachedAdInfo = null;
        }
    }

    /**
     * 广告预缓存失败
     */
    @Override
    public void onAdCacheFailed() {
        if (!mIsPreloadMode) return;
        clearPreloadCache();
    }

    /**
     * 清除预加载缓存
     */
    private void clearPreloadCache() {
        mCachedAdInfo = null;
    }


    @Override
    public void release() {
        super.release();
        // 预加载模式下广告信息仍由缓存持有，不在此释放
        if (mAdInfo != null && !mIsPreloadMode) {
            mAdInfo.release();
            mAdInfo = null;
        }
        // Drops any pending posts on the main-looper handler and nulls it, so a second release
        // call skips this block.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
