/*
 * Turns the platform's splash callbacks into calls on an ADXiluSplashAdListener. It uses the same
 * two modes as the other ad listeners: with a PreLoadAdStrategy, ready and error results go to the
 * strategy, and otherwise they go straight to the outer listener. onAdReady registers this object
 * as the ad's InteractionListener, which routes click, exposure and close events here. The
 * platform's countdown ticks are passed to an optional ADXiluSplashAdContainer. Once release runs,
 * every event callback finds no ad info and drops the event.
 */
package com.jaldavan.sdk.adapter.ms.listener;

import com.meishu.sdk.core.ad.splash.ISplashAd;
import com.meishu.sdk.core.ad.splash.SplashAdEventListener;
import com.meishu.sdk.core.loader.InteractionListener;
import com.meishu.sdk.core.utils.AdErrorInfo;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.ad.widget.ADXiluSplashAdContainer;
import com.jaldavan.sdk.adapter.ms.bid.AdError;
import com.jaldavan.sdk.adapter.ms.bid.MsAdBidding;
import com.jaldavan.sdk.adapter.ms.data.SplashAdInfo;
import com.jaldavan.sdk.adapter.ms.strategy.PreLoadAdStrategy;

public class SplashAdListener extends BaseAdListener<ADXiluSplashAdListener> implements SplashAdEventListener, InteractionListener {

    private SplashAdInfo mAdInfo;
    /**
     * Optional; until setContainer is called, onAdTick does nothing.
     */
    private ADXiluSplashAdContainer mContainer;
    private PreLoadAdStrategy mPreLoadAdStrategy;

    public SplashAdListener(String posId, String platformPosId, ADXiluSplashAdListener listener,
                            PreLoadAdStrategy strategy) {
        super(posId, platformPosId, listener);
        mPreLoadAdStrategy = strategy;
    }

    public void setContainer(ADXiluSplashAdContainer container) {
        mContainer = container;
    }

    /**
     * 开屏广告数据准备完成
     */
    @Override
    public void onAdReady(ISplashAd iSplashAd) {
        if (iSplashAd == null) {
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-20110, "返回的广告数据为空"));
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
            return;
        }
        if (getAdListener() != null) {
            // Registers this object for the InteractionListener events onAdClicked, onAdExposure
            // and onAdClosed.
            iSplashAd.setInteractionListener(this);
            mAdInfo = new SplashAdInfo(getPlatformPosId());
            mAdInfo.setAdapterAdInfo(iSplashAd);
            mAdInfo.setAdListener(getAdListener());
            if (mPreLoadAdStrategy != null) {
                MsAdBidding adBidding = new MsAdBidding(iSplashAd);
                // The bid price from the wrapper is applied to the ad info before the strategy
                // sees the result.
                mAdInfo.applyBidPrice(adBidding);
                mPreLoadAdStrategy.onSuccess(adBidding);
            } else {
                // 如果是 Loader 直接回调 AdReceive
                onAdReceive();
            }
        }
    }

    @Override
    public void onAdError(AdErrorInfo adErrorInfo) {
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onError(new AdError(adErrorInfo.getCode(), adErrorInfo.getMessage()));
        } else {
            onAdFailed(adErrorInfo.getCode(), adErrorInfo.getMessage());
        }
    }

    @Override
    public void onAdSkip(ISplashAd iSplashAd) {
        // Logged under the shared "SplashSkipTrace" tag, as are onAdTimeOver and onAdClosed, so
        // the ending paths can be told apart in logs.
        ADXiluLogUtil.d("SplashSkipTrace", "美数平台回调 onAdSkip（平台已收到跳过）");
        if (getAdListener() != null && mAdInfo != null) {
            // A skip is reported as onAdSkip followed by onAdClose, so the listener also receives
            // a close on this ending path.
            getAdListener().onAdSkip(mAdInfo);
            getAdListener().onAdClose(mAdInfo);
        }
    }

    @Override
    public void onAdTimeOver(ISplashAd iSplashAd) {
        ADXiluLogUtil.d("SplashSkipTrace", "美数平台回调 onAdTimeOver（平台倒计时结束，平台自己收尾）");
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdClose(mAdInfo);
        }
    }

    /**
     * Presentation is not forwarded; exposure is reported through onAdExposure instead.
     */
    @Override
    public void onAdPresent(ISplashAd iSplashAd) {}

    @Override
    public void onAdTick(long millisUntilFinished) {
        if (mContainer != null) {
            // Passes the remaining milliseconds on unchanged, so the container can show the
            // platform's own countdown.
            mContainer.setPlatformCountDownTime(millisUntilFinished);
        }
    }

    @Override
    public void release() {
        // The base class is released first, then the ad info; with mAdInfo set to null, events
        // that arrive later are ignored.
        super.release();
        if (mAdInfo != null) {
            mAdInfo.release();
            mAdInfo = null;
        }
    }

    public void onAdReceive() {
        // The strategy is released only once; after this, errors and results no longer go through
        // it.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (getAdListener() != null) {
            if (mAdInfo != null) {
                getAdListener().onAdReceive(mAdInfo);
            } else {
                // mAdInfo is null here if onAdReady has not built it yet or release has already
                // cleared it.
                onAdFailed(-20110, "返回的广告数据为空");
            }
        }
    }

    @Override
    public void onAdClicked() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdClick(mAdInfo);
        }
    }

    @Override
    public void onAdExposure() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdExpose(mAdInfo);
        }
    }

    @Override
    public void onAdClosed() {
        ADXiluLogUtil.d("SplashSkipTrace", "美数平台回调 onAdClosed（平台自己收尾）");
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdClose(mAdInfo);
        }
    }

}
