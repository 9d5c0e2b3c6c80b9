/*
 * Turns the ad SDK's interstitial load, show, click and close callbacks into calls on the app's
 * interstitial listener. The caller must hand over the loaded ad with setInterstitialAd before
 * onAdLoaded fires, since a null ad is treated as empty data. With a preload strategy, a loaded ad
 * is wrapped in a bidding object and handed to the strategy, and delivery waits until onAdReceive
 * is called. Without a strategy, onAdLoaded delivers at once. Failures go to the strategy while it
 * exists and to the base listener otherwise.
 */
package com.jaldavan.sdk.adapter.bz.listener;

import com.beizi.fusion.InterstitialAd;
import com.beizi.fusion.InterstitialAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.adapter.bz.bid.AdError;
import com.jaldavan.sdk.adapter.bz.bid.BzInterstitialAdBidding;
import com.jaldavan.sdk.adapter.bz.data.InterstitialAdInfo;
import com.jaldavan.sdk.adapter.bz.strategy.PreLoadAdStrategy;

/**
 * Bz 插屏广告监听器
 *
 */
public class BzInterstitialAdListener extends BaseAdListener<ADXiluInterstitialAdListener>
        implements InterstitialAdListener  {
    /**
     * Non-null only during a preload; onAdReceive clears it, and after that failures go to the
     * base listener instead of the strategy.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;

    private InterstitialAdInfo mAdInfo;
    private InterstitialAd mNativeAd;

    public BzInterstitialAdListener(String posId, String adxPosId, ADXiluInterstitialAdListener adListener,
                                    PreLoadAdStrategy preLoadAdStrategy) {
        super(posId, adxPosId, adListener);
        mPreLoadAdStrategy = preLoadAdStrategy;
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        mNativeAd = interstitialAd;
    }

    @Override
    public void onAdLoaded() {
        if (null == mNativeAd) {
            if (null != mPreLoadAdStrategy) {
                mPreLoadAdStrategy.onError(new AdError(-20110, "返回的广告数据为空"));
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
            return;
        }

        // listener 不为空时
        if (null != getAdListener()) {
            // Info is built only when an app listener exists, so if none is set mAdInfo stays null
            // and the shown, closed and click callbacks below do nothing.
            mAdInfo = new InterstitialAdInfo(getPlatformPosId());
            mAdInfo.setAdapterAdInfo(mNativeAd);

            if (null != mPreLoadAdStrategy) {
                // 预请求
                BzInterstitialAdBidding  bazhuayuInterstitialAdBidding = new BzInterstitialAdBidding(mNativeAd);
                mAdInfo.onBidding(bazhuayuInterstitialAdBidding);
                mPreLoadAdStrategy.onSuccess(bazhuayuInterstitialAdBidding);
            } else {
                // 正常加载广告时
                onAdReceive();
            }
        }
    }


    @Override
    public void onAdFailed(int errorCode) {
        // 预请求时
        if (null != mPreLoadAdStrategy) {
            mPreLoadAdStrategy.onError(new AdError(errorCode, "加载广告失败"));
        } else {
            // Calls the inherited two-argument onAdFailed, not this one-argument override.
            super.onAdFailed(errorCode, "加载广告失败");
        }
    }

    @Override
    public void onAdShown() {
        if (null != getAdListener() && null != mAdInfo) {
            getAdListener().onAdExpose(mAdInfo);
        }
    }

    @Override
    public void onAdClosed() {
        if (null != getAdListener() && null != mAdInfo) {
            getAdListener().onAdClose(mAdInfo);
        }
    }

    @Override
    public void onAdClick() {
        if (null != getAdListener() && null != mAdInfo) {
            getAdListener().onAdClick(mAdInfo);
        }
    }

    public void onAdReceive() {
        if (null != mPreLoadAdStrategy) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }

        // listener 不为空时
        if (null != getAdListener()) {
            // mAdInfo is null when onAdLoaded never ran or found no ad, which is reported as empty
            // data with code -20110.
            if (null != mAdInfo) {
                // callback receive callback
                getAdListener().onAdReceive(mAdInfo);

                // check is ready
                if (mAdInfo.isReady()) {
                    getAdListener().onAdReady(mAdInfo);
                }
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
        }
    }

}
