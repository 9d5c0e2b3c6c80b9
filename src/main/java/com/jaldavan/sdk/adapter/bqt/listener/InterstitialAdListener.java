/*
 * Adapts Baidu express interstitial callbacks to the app's interstitial listener and to an
 * optional preload strategy. While a strategy is set, a loaded ad is wrapped in an
 * InterstitialAdInfo and handed to the strategy as a bid, and errors go to the strategy. Only when
 * onAdReceive runs is the info delivered and the strategy released and cleared. After that,
 * exposure, cache and download callbacks reach the listener. With no strategy, onADLoaded delivers
 * at once. The ad info is shared state that most callbacks need, and release clears it.
 */
package com.jaldavan.sdk.adapter.bqt.listener;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.adapter.bqt.data.InterstitialAdInfo;
import com.jaldavan.sdk.adapter.bqt.listener.bid.AdError;
import com.jaldavan.sdk.adapter.bqt.listener.bid.BdExpressInterstitialAdBidding;
import com.jaldavan.sdk.adapter.bqt.strategy.PreLoadAdStrategy;

public class InterstitialAdListener extends BaseAdListener<ADXiluInterstitialAdListener> implements ExpressInterstitialListener {
    /**
     * The Baidu ad given at construction; onADLoaded wraps it, and a null value there is reported
     * as empty data.
     */
    private ExpressInterstitialAd mNativeAd;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * While non-null, load results and errors go here instead of to the listener. onAdReceive
     * releases and clears it, and from then on all routing falls back to the listener.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;
    /**
     * Created only in onADLoaded; click, close, exposure and cache callbacks return early while it
     * is null.
     */
    private InterstitialAdInfo mAdInfo;

    public InterstitialAdListener(String platform, String platformPosId, ADXiluInterstitialAdListener adListener, ExpressInterstitialAd interstitialAd, PreLoadAdStrategy preLoadAdStrategy) {
        super(platform, platformPosId, adListener);
        this.mNativeAd = interstitialAd;
        this.mPreLoadAdStrategy = preLoadAdStrategy;
    }

    @Override
    public void onADLoaded() {
        // With no ad to wrap, the empty-data error -20110 goes to the strategy when preloading,
        // otherwise through onAdFailed, which then passes it to the base class.
        if (mNativeAd == null) {
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-20110, "返回的广告数据为空"));
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
            return;
        }

        mAdInfo = new InterstitialAdInfo(getPlatformPosId());
        mAdInfo.setAdapterAdInfo(mNativeAd);

        // With a preload strategy the result goes to bidding instead of the listener
        if (mPreLoadAdStrategy != null) {
            // The same bidding object is given to the ad info and to the strategy, so both refer
            // to one bid.
            BdExpressInterstitialAdBidding bidding = new BdExpressInterstitialAdBidding(mNativeAd);
            mAdInfo.onBidding(bidding);
            mPreLoadAdStrategy.onSuccess(bidding);
        } else {
            onAdReceive();
        }
    }

    /**
     * Public so the preload path can deliver once bidding ends. The strategy is released first, so
     * later failures reach the listener. onAdReady fires here only if the ad is already ready;
     * otherwise the cache or download callbacks report readiness later.
     */
    public void onAdReceive() {
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (getAdListener() != null) {
            if (mAdInfo != null) {
                getAdListener().onAdReceive(mAdInfo);
                if (mAdInfo.isReady()) {
                    getAdListener().onAdReady(mAdInfo);
                }
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
        }
    }

    @Override
    public void onAdClick() {
        if (getAdListener() == null || mAdInfo == null) {
            return;
        }
        getAdListener().onAdClick(mAdInfo);
    }

    @Override
    public void onLpClosed() {

    }

    @Override
    public void onAdClose() {
        if (getAdListener() == null || mAdInfo == null) {
            return;
        }
        getAdListener().onAdClose(mAdInfo);
    }

    @Override
    public void onAdFailed(int code, String message) {
        // A failure goes to the strategy as an AdError while one is set, otherwise to the base
        // listener handling.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onError(new AdError(code, message));
        } else {
            super.onAdFailed(code, message);
        }
    }

    @Override
    public void onNoAd(int code, String message) {
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onError(new AdError(code, message));
        } else {
            onAdFailed(code, message);
        }
    }

    @Override
    public void onADExposed() {
        if (getAdListener() == null || mAdInfo == null) {
            return;
        }
        getAdListener().onAdExpose(mAdInfo);
    }

    @Override
    public void onADExposureFailed() {
        // While preloading, exposure, cache and download outcomes are ignored; they reach the
        // listener only after onAdReceive has cleared the strategy.
        if (mPreLoadAdStrategy != null) {
            return;
        }
        onAdFailed(-1, "baidu ad exposure failed");
    }

    @Override
    public void onAdCacheSuccess() {
        if (mPreLoadAdStrategy != null) {
            return;
        }
        // Reports receive and ready together, and only once onADLoaded has built the ad info.
        if (getAdListener() == null || mAdInfo == null) {
            return;
        }
        getAdListener().onAdReceive(mAdInfo);
        getAdListener().onAdReady(mAdInfo);
    }

    @Override
    public void onAdCacheFailed() {
        if (mPreLoadAdStrategy != null) {
            return;
        }
        onAdFailed(-1, "baidu ad cache failed");
    }

    public void onVideoDownloadSuccess() {
        if (mPreLoadAdStrategy != null) {
            return;
        }
        if (getAdListener() == null || mAdInfo == null) {
            return;
        }
        getAdListener().onAdReceive(mAdInfo);
        getAdListener().onAdReady(mAdInfo);
    }

    public void onVideoDownloadFailed() {
        if (mPreLoadAdStrategy != null) {
            return;
        }
        onAdFailed(-1, "baidu video download failed");
    }

    @Override
    public void release() {
        super.release();
        mNativeAd = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mAdInfo != null) {
            mAdInfo.release();
            mAdInfo = null;
        }
    }
}
