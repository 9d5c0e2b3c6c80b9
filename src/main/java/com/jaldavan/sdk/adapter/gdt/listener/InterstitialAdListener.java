/*
 * Adapts the SDK's unified interstitial callbacks to an ADXiluInterstitialAdListener. The SDK ad
 * object has to be set through setNativeAd before onADReceive, which then builds an
 * InterstitialAdInfo holding the placement ID, count and eCPM. Readiness is reported only after
 * rendering succeeds. When a PreLoadAdStrategy is present, render and load outcomes go to it
 * instead of the listener, and dispatchAdReceive delivers the ad and drops the strategy. Exposure,
 * click and close events are forwarded only after the info has been built.
 */
package com.jaldavan.sdk.adapter.gdt.listener;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.adapter.gdt.data.InterstitialAdInfo;
import com.jaldavan.sdk.adapter.gdt.strategy.PreLoadAdStrategy;

public class InterstitialAdListener extends BaseAdListener<ADXiluInterstitialAdListener> implements UnifiedInterstitialADListener {

    private UnifiedInterstitialAD mNativeAd; // 广点通插屏广告
    private PreLoadAdStrategy mPreLoadAdStrategy;
    private InterstitialAdInfo mAdInfo;
    /**
     * Passed unchanged to the InterstitialAdInfo built in onADReceive.
     */
    private int mCount;

    public InterstitialAdListener(String adDspId, String adPlatformPosId, ADXiluInterstitialAdListener listener, int count, PreLoadAdStrategy strategy) {
        super(adDspId, adPlatformPosId, listener);
        mCount = count;
        mPreLoadAdStrategy = strategy;
    }

    /**
     * Only video-pattern ads get a media listener, and every callback in it is empty.
     */
    private void bindVideoMediaListener() {
        // 2: video ad pattern
        if (mNativeAd.getAdPatternType() == 2) {
            mNativeAd.setMediaListener(new UnifiedInterstitialMediaListener() {
                @Override
                public void onVideoInit() {
                }

                @Override
                public void onVideoLoading() {
                }

                @Override
                public void onVideoReady(long videoDuration) {
                }

                @Override
                public void onVideoStart() {
                }

                @Override
                public void onVideoPause() {
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onVideoError(AdError adError) {
                }

                @Override
                public void onVideoPageOpen() {
                }

                @Override
                public void onVideoPageClose() {
                }
            });
        }
    }

    /**
     * Must run before the SDK fires onADReceive. If it doesn't, mNativeAd is null, no info is
     * built, and later expose, click, close and dispatch calls do nothing.
     */
    public void setNativeAd(UnifiedInterstitialAD nativeAd) {
        mNativeAd = nativeAd;
    }

    @Override
    public void onADReceive() {
        // Nothing is reported to the listener here; delivery waits until rendering succeeds.
        if (getAdListener() != null && mNativeAd != null) {
            mAdInfo = new InterstitialAdInfo(getPlatformPosId(), mCount);
            mAdInfo.setAdapterAdInfo(mNativeAd);
            mAdInfo.setBidEcpm(mNativeAd.getECPM());
            bindVideoMediaListener();
        }
    }

    @Override
    public void onNoAD(AdError error) {
        // With a strategy, the error and the SDK ad object go to it rather than straight to the
        // listener.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onError(error, mNativeAd);
        } else {
            onAdFailed(error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public void onADExposure() {
        // A null mAdInfo means onADReceive never built the info, so the event is dropped.
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdExpose(mAdInfo);
        }
    }

    @Override
    public void onADClicked() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdClick(mAdInfo);
        }
    }

    @Override
    public void onADClosed() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdClose(mAdInfo);
        }
    }

    @Override
    public void onRenderSuccess() {
        // A successful render makes the ad deliverable. A strategy decides when it is delivered;
        // without one it is dispatched at once.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onSuccess(mNativeAd);
        } else {
            dispatchAdReceive();
        }
    }

    @Override
    public void onRenderFail() {
        // A render failure uses code -1 and is routed the same way as a load failure in onNoAD.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onError(new AdError(-1, "插屏广告渲染失败"), mNativeAd);
        } else {
            onAdFailed(-1, "插屏广告渲染失败");
        }
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADOpened() {
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void release() {
        // Base state is released first, then the SDK ad is destroyed and the info released.
        // Nulling both makes a repeated release skip them.
        super.release();
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (mAdInfo != null) {
            mAdInfo.release();
            mAdInfo = null;
        }
    }

    /**
     * The strategy is released and cleared before delivery, so any later onNoAD or onRenderFail
     * goes straight to onAdFailed. The listener then gets received and ready, in that order.
     */
    public void dispatchAdReceive() {
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (getAdListener() == null || mAdInfo == null) {
            return;
        }
        getAdListener().onAdReceive(mAdInfo);
        getAdListener().onAdReady(mAdInfo);
    }
}
