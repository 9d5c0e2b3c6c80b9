/*
 * Bridges Baidu full-screen video callbacks to the wrapped listener. The owner must hand over the
 * ad via setNativeAd before onAdLoaded fires, because onAdLoaded builds the FullScreenVodAdInfo
 * from it and fails with -20110 when it is missing. Show, click, close and completion are
 * forwarded only once that info exists. With a PreLoadAdStrategy, the load result goes to the
 * strategy and video cache events are ignored until onAdReceive drops the strategy. Nothing in
 * this class is posted through the handler, so every callback runs on the thread the SDK calls
 * from.
 */
package com.jaldavan.sdk.adapter.bqt.listener;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluFullScreenVodAdListener;
import com.jaldavan.sdk.adapter.bqt.data.FullScreenVodAdInfo;
import com.jaldavan.sdk.adapter.bqt.listener.bid.AdError;
import com.jaldavan.sdk.adapter.bqt.listener.bid.BdFullScreenVodAdBidding;
import com.jaldavan.sdk.adapter.bqt.strategy.PreLoadAdStrategy;

public class FullScreenVodAdListener extends BaseAdListener<ADXiluFullScreenVodAdListener> implements FullScreenVideoAd.FullScreenVideoAdListener {

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Supplied by setNativeAd and read only in onAdLoaded; release nulls it.
     */
    private FullScreenVideoAd mNativeAd;

    private PreLoadAdStrategy mPreLoadAdStrategy;

    private FullScreenVodAdInfo mAdInfo;

    public FullScreenVodAdListener(String adPosId, String platformPosId, ADXiluFullScreenVodAdListener listener,
                                   PreLoadAdStrategy preLoadAdStrategy) {
        super(adPosId, platformPosId, listener);
        mPreLoadAdStrategy = preLoadAdStrategy;
    }

    @Override
    public void onAdLoaded() {
        if (mNativeAd == null) {
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-20110, "返回的广告数据为空"));
                return;
            }
            onAdFailed(-20110, "返回的广告数据为空");
            return;
        }

        // The info is built even when getAdListener is null; it is then only kept so release can
        // free it.
        mAdInfo = new FullScreenVodAdInfo(getPlatformPosId());
        mAdInfo.setAdapterAdInfo(mNativeAd);
        mAdInfo.setAdListener(getAdListener());
        if (getAdListener() != null) {
            if (mPreLoadAdStrategy != null) {
                BdFullScreenVodAdBidding bidding = new BdFullScreenVodAdBidding(mNativeAd);
                mAdInfo.onBidding(bidding);
                mPreLoadAdStrategy.onSuccess(bidding);
            } else {
                onAdReceive();
            }
        }
    }

    @Override
    public void onAdShow() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdExpose(mAdInfo);
        }
    }

    @Override
    public void onAdClick() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdClick(mAdInfo);
        }
    }

    @Override
    public void onAdClose(float v) {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdClose(mAdInfo);
        }
    }

    /**
     * The SDK's message-only failure, forwarded with code -1 to the strategy or to the inherited
     * onAdFailed(int, String).
     */
    @Override
    public void onAdFailed(String s) {
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onError(new AdError(-1, s));
            return;
        }
        onAdFailed(-1, s);
    }

    public void onAdReceive() {
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (getAdListener() != null) {
            if (mAdInfo != null) {
                getAdListener().onAdReceive(mAdInfo);
                // If the video is already cached at receive time, onVideoCache fires at once;
                // otherwise onVideoDownloadSuccess reports it.
                if (mAdInfo.isReady()) {
                    getAdListener().onVideoCache(mAdInfo);
                }
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
        }
    }

    @Override
    public void playCompletion() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onVideoComplete(mAdInfo);
        }
    }

    @Override
    public void onAdSkip(float v) {

    }

    @Override
    public void onVideoDownloadSuccess() {
        // While a strategy is held, the cache result is ignored and onAdReceive handles readiness.
        if (mPreLoadAdStrategy != null) {
            return;
        }
        // In direct mode the listener can get onAdReceive both from onAdLoaded and here, followed
        // by onVideoCache.
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdReceive(mAdInfo);
            getAdListener().onVideoCache(mAdInfo);
        }
    }

    @Override
    public void onVideoDownloadFailed() {
        if (mPreLoadAdStrategy != null || getAdListener() == null) {
            return;
        }
        // mAdInfo may still be null here if the download fails before onAdLoaded.
        getAdListener().onVideoError(mAdInfo, ADXiluError.createError(getPlatform(), getPlatformPosId(), -1, "unknown"));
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

    /**
     * Must be called before the SDK fires onAdLoaded.
     */
    public void setNativeAd(FullScreenVideoAd nativeAd) {
        mNativeAd = nativeAd;
    }
}
