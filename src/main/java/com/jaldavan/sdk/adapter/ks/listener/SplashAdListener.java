/*
 * Bridges kwad splash load and interaction callbacks to an ADXiluSplashAdListener in one of three
 * modes. In strategy mode the loaded ad is offered to a PreLoadAdStrategy as a KsSplashAdBidding.
 * In preload mode the ad is stored in HotStartSplashPreloadManager under posId instead of being
 * delivered. Otherwise it is delivered directly. mIsPreloadMode is read when load and error
 * results arrive, so setPreloadMode has to run before them. Show, click, skip and end events are
 * forwarded only once mAdInfo exists, because each maps to a listener call carrying that
 * SplashAdInfo.
 */
package com.jaldavan.sdk.adapter.ks.listener;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.adapter.ks.data.SplashAdInfo;
import com.jaldavan.sdk.adapter.ks.listener.bid.AdError;
import com.jaldavan.sdk.adapter.ks.listener.bid.KsSplashAdBidding;
import com.jaldavan.sdk.adapter.ks.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.core.api.ErrorReportApi;
import com.jaldavan.sdk.core.manager.HotStartSplashPreloadManager;

public class SplashAdListener extends BaseAdListener<ADXiluSplashAdListener> implements KsLoadManager.SplashScreenAdListener, KsSplashScreenAd.SplashScreenAdInteractionListener {
    /**
     * In preload mode an ad is built even without an app listener, and release leaves mAdInfo
     * alone so a cached ad stays usable.
     */
    private boolean mIsPreloadMode;

    private SplashAdInfo mAdInfo;

    private PreLoadAdStrategy mPreLoadAdStrategy;

    public SplashAdListener(String posId, String platform_posId, ADXiluSplashAdListener listener, PreLoadAdStrategy preLoadAdStrategy) {
        super(posId, platform_posId, listener);
        mPreLoadAdStrategy = preLoadAdStrategy;
    }

    @Override
    public void onAdClicked() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdClick(mAdInfo);
        }
    }

    @Override
    public void onAdShowError(int i, String s) {
        // A show error before any ad was built goes down the base failure path; otherwise the
        // listener gets the error followed by a close for the same ad.
        if (mAdInfo == null) {
            super.onAdFailed(i, s);
        } else if (getAdListener() != null) {
            getAdListener().onAdFailed(new ADXiluError(i, s));
            getAdListener().onAdClose(mAdInfo);
        }
    }

    @Override
    public void onAdShowEnd() {
        ADXiluLogUtil.d("SplashSkipTrace", "快手平台回调 onAdShowEnd（平台倒计时结束，平台自己收尾）");
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdClose(mAdInfo);
        }
    }

    @Override
    public void onAdShowStart() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdExpose(mAdInfo);
        }
    }

    @Override
    public void onSkippedAd() {
        ADXiluLogUtil.d("SplashSkipTrace", "快手平台回调 onSkippedAd（平台已收到跳过）");
        // A skip is reported as skip followed by close, so the listener sees a close both here and
        // on onAdShowEnd.
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdSkip(mAdInfo);
            getAdListener().onAdClose(mAdInfo);
        }
    }

    @Override
    public void release() {
        super.release();
        // In preload mode mAdInfo is kept because it may have been placed in the preload cache
        // together with this listener.
        if (mAdInfo != null && !mIsPreloadMode) {
            mAdInfo.release();
            mAdInfo = null;
        }
    }

    @Override
    public void onDownloadTipsDialogCancel() {

    }

    @Override
    public void onDownloadTipsDialogDismiss() {

    }

    @Override
    public void onDownloadTipsDialogShow() {

    }

    @Override
    public void onError(int i, String s) {
        // A strategy takes precedence over preload mode when routing load errors.
        if (null != mPreLoadAdStrategy) {
            this.mPreLoadAdStrategy.onError(new AdError(i, s));
        } else {
            if (mIsPreloadMode) {
                // The isFinished check lets a preload failure be handled only once; a repeated
                // onError stops the timer and returns. The failure is then reported and the cache
                // entry for posId cleared, with no listener call.
                stopTimeoutRunnable();
                if (isFinished) return;
                isFinished = true;
                ErrorReportApi.reportErrorQuick(ADXiluSdk.getInstance().getContext(), "request",
                        i, s, "ks",
                        getPosId(), getPlatformPosId(), s);
                HotStartSplashPreloadManager.getInstance().clearCache(getPosId());
            } else {
                onAdFailed(i, s);
            }
        }
    }

    public void setPreloadMode(boolean mIsPreloadMode) {
        this.mIsPreloadMode = mIsPreloadMode;
    }

    @Override
    public void onRequestResult(int i) {

    }

    @Override
    public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
        if (null == ksSplashScreenAd) {
            if (null != mPreLoadAdStrategy) {
                this.mPreLoadAdStrategy.onError(new AdError(-20110, "返回的广告数据为空"));
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
            return;
        }
        // In preload mode the ad is built even when there is no listener, in which case
        // setAdListener receives null.
        if (null != getAdListener() || mIsPreloadMode) {
            mAdInfo = new SplashAdInfo(getPlatformPosId(), this);
            mAdInfo.setAdapterAdInfo(ksSplashScreenAd);
            mAdInfo.setAdListener(getAdListener());

            if (null != mPreLoadAdStrategy) {
                KsSplashAdBidding ksSplashAdBidding = new KsSplashAdBidding(ksSplashScreenAd);
                mAdInfo.applyBidding(ksSplashAdBidding);

                mPreLoadAdStrategy.onSuccess(ksSplashAdBidding);
            } else {
                // Direct mode: deliver right away.
                this.onAdReceive();
            }
        }
    }

    public void onAdReceive() {
        // Releasing and clearing the strategy switches later errors to the preload or direct path.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (mIsPreloadMode) {
            if (null != mAdInfo) {
                // Preload mode stores the ad with the "ks" tag and this listener, then returns
                // without notifying any app listener.
                HotStartSplashPreloadManager.getInstance().putCache(getPosId(), "ks", mAdInfo, this);
            }
            return;
        }
        if (null != getAdListener()) {
            if (null != mAdInfo) {
                getAdListener().onAdReceive(mAdInfo);
            } else {
                // The listener exists but no ad was built, so this reports the same -20110 failure
                // as an empty load.
                onAdFailed(-20110, "返回的广告数据为空");
            }
        }
    }
}
