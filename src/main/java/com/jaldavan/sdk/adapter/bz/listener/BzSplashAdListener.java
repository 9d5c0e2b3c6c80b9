/*
 * Adapts the platform SDK's splash callbacks to the SDK's splash listener by wrapping the loaded
 * SplashAd in a SplashAdInfo, which the later expose, click and close callbacks report. When a
 * PreLoadAdStrategy is supplied for a bid or parallel preload, a successful load is reported only
 * to the strategy, and the ad reaches the listener later through onAdReceive. Without a strategy,
 * the ad is delivered at once. setSplashAd must be called before the SDK fires onAdLoaded, or the
 * load is treated as empty.
 */
package com.jaldavan.sdk.adapter.bz.listener;

import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.ad.widget.ADXiluSplashAdContainer;
import com.jaldavan.sdk.adapter.bz.bid.AdError;
import com.jaldavan.sdk.adapter.bz.bid.BzSplashAdBidding;
import com.jaldavan.sdk.adapter.bz.data.SplashAdInfo;
import com.jaldavan.sdk.adapter.bz.strategy.PreLoadAdStrategy;

public class BzSplashAdListener extends BaseAdListener<ADXiluSplashAdListener> implements AdListener {

    private SplashAdInfo mAdInfo;
    private SplashAd mSplashAd;
    private PreLoadAdStrategy mPreLoadAdStrategy;
    private ADXiluSplashAdContainer mContainer;

    public BzSplashAdListener(String posId, String platformPosId, ADXiluSplashAdListener listener, PreLoadAdStrategy strategy) {
        super(posId, platformPosId, listener);
        mPreLoadAdStrategy = strategy;
    }

    public void setSplashAd(SplashAd splashAd) {
        mSplashAd = splashAd;
    }

    public void setContainer(ADXiluSplashAdContainer container) {
        mContainer = container;
    }

    @Override
    public void onAdLoaded() {
        // A load callback with no SplashAd set is reported as empty data with error -20110. It
        // goes to the strategy when preloading, and to onAdFailed otherwise.
        if (mSplashAd == null) {
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-20110, "返回的广告数据为空"));
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
            return;
        }
        // mAdInfo is built only while a listener is attached. Otherwise the loaded ad is dropped,
        // and later expose, click and close callbacks are ignored.
        if (getAdListener() != null) {
            mAdInfo = new SplashAdInfo(getPlatformPosId());
            mAdInfo.setAdapterAdInfo(mSplashAd);
            mAdInfo.setAdListener(getAdListener());
            // In preload mode the result is held by the strategy, and the listener receives it
            // only when onAdReceive runs later.
            if (mPreLoadAdStrategy != null) {
                BzSplashAdBidding splashAdBidding = new BzSplashAdBidding(mSplashAd);
                mAdInfo.onBidding(splashAdBidding);
                mPreLoadAdStrategy.onSuccess(splashAdBidding);
            } else {
                onAdReceive();
            }
        }
    }

    @Override
    public void onAdShown() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdExpose(mAdInfo);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onError(new AdError(errorCode, "BZ 广告加载失败"));
        } else {
            onAdFailed(errorCode, "BZ 广告加载失败");
        }
    }

    @Override
    public void onAdClosed() {
        ADXiluLogUtil.d("SplashSkipTrace", "倍孜平台回调 onAdClosed（平台已收到关闭）");
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdClose(mAdInfo);
        }
    }

    @Override
    public void onAdTick(long millisUntilFinished) {
        // The container gets the remaining milliseconds even when no listener is attached.
        if (mContainer != null) {
            mContainer.setPlatformCountDownTime(millisUntilFinished);
        }
        if (getAdListener() == null)
            return;

        getAdListener().onADTick(millisUntilFinished);
    }

    @Override
    public void onAdClicked() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdClick(mAdInfo);
        }
    }

    @Override
    public void release() {
        super.release();
        if (mAdInfo != null) {
            mAdInfo.release();
            mAdInfo = null;
        }
    }

    public void onAdReceive() {
        // The strategy is released and cleared before delivery, so any later load or error
        // callback on this listener goes straight to onAdFailed.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (getAdListener() != null) {
            // mAdInfo is null if the load never succeeded or release already ran, and that case is
            // reported as error -20110.
            if (mAdInfo != null) {
                getAdListener().onAdReceive(mAdInfo);
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
        }
    }
}
