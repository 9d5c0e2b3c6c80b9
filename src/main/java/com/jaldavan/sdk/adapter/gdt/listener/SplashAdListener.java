/*
 * Adapts the platform's splash ad callbacks into calls on the SDK's splash listener, for both
 * normal display and hot-start preloading. setNativeSplashAd must supply the platform ad before
 * the load completes, or onADLoaded ignores the load. onADLoaded wraps that ad in a SplashAdInfo
 * and either hands it to the preload strategy or calls onAdReceiveCallback, which caches or
 * delivers it. Click, exposure, tick, reward and dismiss callbacks are forwarded only once that
 * info exists.
 */
package com.jaldavan.sdk.adapter.gdt.listener;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.util.AdError;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.ad.widget.ADXiluSplashAdContainer;
import com.jaldavan.sdk.adapter.gdt.data.SplashAdInfo;
import com.jaldavan.sdk.adapter.gdt.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.core.api.ErrorReportApi;
import com.jaldavan.sdk.core.manager.HotStartSplashPreloadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SplashAdListener extends BaseAdListener<ADXiluSplashAdListener> implements SplashADListener, ADRewardListener {

    /**
     * Main-thread handler used by onAdFailed; release cancels its pending posts and nulls it,
     * after which failures are no longer posted.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private SplashAdInfo mAdInfo;
    private SplashAD mNativeAd;
    private int mSkipViewType;
    /**
     * Last remaining countdown in milliseconds from onADTick; stays 0 until the first tick, and
     * onADDismissed uses it to tell a skip from a full run.
     */
    private long mTimeout;
    private ADXiluSplashAdContainer mContainer;
    /**
     * When true the loaded ad goes to the hot-start preload cache instead of the listener, and
     * listener and container may be absent.
     */
    private boolean mIsPreloadMode;

    private ADXiluSplashAd mAd;
    private boolean mClosed;
    private List<Long> mAdTickList;

    private PreLoadAdStrategy mPreLoadAdStrategy;

    public SplashAdListener(ADXiluSplashAd ad, ADXiluSplashAdContainer container, String posId, String platformPosId, ADXiluSplashAdListener adListener, int skipViewType, PreLoadAdStrategy preloadAdStrategy) {
        super(posId, platformPosId, adListener);
        mAd = ad;
        mContainer = container;
        mSkipViewType = skipViewType;
        mPreLoadAdStrategy = preloadAdStrategy;
    }

    @Override
    public void onADLoaded(long expireTimestamp) {

        // Outside preload mode a load with no listener or no container is dropped.
        if (!mIsPreloadMode && (getAdListener() == null || mContainer == null)) {
            return;
        }

        if (mNativeAd == null) {
            return;
        }


        mAdInfo = new SplashAdInfo(getPlatformPosId());
        mAdInfo.setAdapterAdInfo(mNativeAd);
        mAdInfo.setBidEcpm(mNativeAd.getECPM());

        if (!mIsPreloadMode && mContainer != null) {
            mContainer.setSplashAdListener(getAdListener());
        }

        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onSuccess(mNativeAd);
        } else {
            onAdReceiveCallback();
        }

    }

    @Override
    public void onADPresent() {

    }

    @Override
    public void onADClicked() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdClick(mAdInfo);
        }
    }

    @Override
    public void onADTick(long millisUntilFinished) {

        mTimeout = millisUntilFinished;

        if (mContainer != null) {
            mContainer.setPlatformCountDownTime(millisUntilFinished);
        }

        // With skip view type 0, ticks only update the container countdown and nothing reaches the
        // listener.
        if (mSkipViewType == 0) {
            return;
        }

        if (getAdListener() == null || mAdInfo == null) {
            return;
        }

        // Rounds to the nearest second, so 2600 ms gives 3 and 2400 ms gives 2; several ticks can
        // round to the same second, hence the list below.
        long timeout = Math.round(millisUntilFinished / 1000f);

        if (mAdTickList == null) {
            mAdTickList = new ArrayList<>();
        }

        // Report each rounded second only once
        if (mAdTickList.contains(timeout)) {
            return;
        }

        getAdListener().onADTick(timeout);
        mAdTickList.add(timeout);
    }

    @Override
    public void onADExposure() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdExpose(mAdInfo);
        }
    }

    @Override
    public void onADDismissed() {

        ADXiluLogUtil.d("TRACE_CLOSE", "GDT SplashAdListener.onADDismissed called, mClosed=" + mClosed + ", mAdInfo=" + mAdInfo + ", hashCode=" + (mAdInfo != null ? mAdInfo.hashCode() : "null"));

        ADXiluLogUtil.d("SplashSkipTrace", "优量汇平台回调 onADDismissed, " +
                "剩余倒计时=" + mTimeout + "ms");

        // 如果达到整个最大时长, 则不需要上报跳过完成回调;
        if (getAdListener() != null && mAdInfo != null) {
            // Integer division counts under a full second as finished: 1500 ms left gives 1 and
            // reports a skip before the close, while 800 ms or no tick at all gives 0 and reports
            // only the close.
            if (mTimeout / 1000 > 0) {
                getAdListener().onAdSkip(mAdInfo);
            }
            getAdListener().onAdClose(mAdInfo);
        }
    }

    @Override
    public void onNoAD(AdError adError) {

        // A strategy takes the error in either mode; otherwise preload mode reports it once and
        // clears the cache entry, and normal mode goes through onAdFailed.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onError(adError, mNativeAd);
        } else {
            if (mIsPreloadMode) {
                stopTimeoutRunnable();
                if (isFinished) {
                    return;
                }
                isFinished = true;
                ErrorReportApi.reportErrorQuick(ADXiluSdk.getInstance().getContext(),
                        "request", adError.getErrorCode(), adError.getErrorMsg(), "gdt", getPosId(), getPlatformPosId(), adError.getErrorMsg());

                // 请求失败
                HotStartSplashPreloadManager.getInstance().clearCache(getPosId());
            } else {
                onAdFailed(adError.getErrorCode(), adError.getErrorMsg());
            }
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onReward(mAdInfo);
        }
    }

    @Override
    public void onAdFailed(int errorCode, String msg) {
        super.onAdFailed(errorCode, msg);
        if (mHandler != null) {
            // Posted to the main thread, so the strategy or close callback runs after
            // super.onAdFailed returns and on the UI thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPreLoadAdStrategy != null) {
                        mPreLoadAdStrategy.onError(new AdError(errorCode, msg), mNativeAd);
                    } else {
                        // A failure before onADLoaded built the info closes nothing here.
                        if (mAdInfo != null && getAdListener() != null) {
                            ADXiluLogUtil.d(msg);
                            getAdListener().onAdClose(mAdInfo);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
        mContainer = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // In preload mode the info is kept because onAdReceiveCallback handed it to the hot-start
        // cache.
        if (mAdInfo != null && !mIsPreloadMode) {
            mAdInfo.release();
            mAdInfo = null;
        }
    }

    public void onAdReceiveCallback() {

        // Releasing and clearing the strategy first means later errors in onNoAD or onAdFailed
        // skip it and take the non-strategy paths.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }

        if (mIsPreloadMode) {
            if (mAdInfo != null) {
                HotStartSplashPreloadManager.getInstance().putCache(getPosId(), "gdt", mAdInfo, this);
            }
        } else {
            if (mAd != null) {
                mAd.setAllowCustomSkipView(false);
            }
            if (mAdInfo != null) {
                getAdListener().onAdReceive(mAdInfo);
            } else {
                // Reached when this runs before onADLoaded built the info.
                onAdFailed(-20110, "返回的广告数据为空");
            }
        }
    }

    /**
     * This ad supplies the ECPM used as the bid value and is passed to the strategy on success and
     * on error.
     */
    public void setNativeSplashAd(SplashAD splashAd) {
        mNativeAd = splashAd;
    }

    /**
     * Set before loading; it changes how onADLoaded, onNoAD, onAdReceiveCallback and release
     * behave.
     */
    public void setPreloadMode(boolean status) {
        mIsPreloadMode = status;
    }
}
