/*
 * Bridges Baidu reward video callbacks to the app's reward video listener, with an optional
 * preload strategy. setNativeAd must supply the Baidu ad before onAdLoaded, which wraps it in a
 * RewardVodAdInfo. onAdLoaded then gives the info to the strategy as a bid or delivers it at once.
 * While a strategy is set, download outcomes are ignored and failures go to the strategy.
 * onAdReceive delivers the info and releases the strategy. Show, click, close, completion and
 * reward events go to the listener once the info exists. release clears the ad, pending posts and
 * the info.
 */
package com.jaldavan.sdk.adapter.bqt.listener;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.adapter.bqt.data.RewardVodAdInfo;
import com.jaldavan.sdk.adapter.bqt.listener.bid.AdError;
import com.jaldavan.sdk.adapter.bqt.listener.bid.BdRewardVodAdBidding;
import com.jaldavan.sdk.adapter.bqt.strategy.PreLoadAdStrategy;

import java.util.HashMap;
import java.util.Map;

public class RewardVodAdListener extends BaseAdListener<ADXiluRewardVodAdListener> implements RewardVideoAd.RewardVideoAdListener {
    /**
     * Not set by the constructor; setNativeAd must provide it before onAdLoaded, or the load is
     * reported as empty data.
     */
    private RewardVideoAd mNativeAd;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while preloading; onAdReceive releases and clears it, after which errors and
     * download results reach the listener.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;
    private RewardVodAdInfo mAdInfo;

    public RewardVodAdListener(String platform, String platformPosId, ADXiluRewardVodAdListener adListener, PreLoadAdStrategy preLoadAdStrategy) {
        super(platform, platformPosId, adListener);

        this.mPreLoadAdStrategy = preLoadAdStrategy;
    }

    @Override
    public void onAdLoaded() {
        // A missing ad gives error -20110, to the strategy when preloading, otherwise through
        // onAdFailed.
        if (mNativeAd == null) {
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-20110, "返回的广告数据为空"));
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
            return;
        }

        mAdInfo = new RewardVodAdInfo(getPlatformPosId());
        mAdInfo.setAdapterAdInfo(mNativeAd);
        mAdInfo.setAdListener(getAdListener());

        // With no listener, the info is built but neither the strategy nor the app is told about
        // the load.
        if (getAdListener() != null) {
            // With a preload strategy the result goes to bidding instead of the listener
            if (mPreLoadAdStrategy != null) {
                BdRewardVodAdBidding bidding = new BdRewardVodAdBidding(mNativeAd);
                mAdInfo.onBidding(bidding);
                mPreLoadAdStrategy.onSuccess(bidding);
            } else {
                onAdReceive();
            }
        }
    }

    /**
     * Public so the preload path can finish delivery later. onVideoCache fires here only if the
     * video is already ready; otherwise onVideoDownloadSuccess reports it.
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
                    getAdListener().onVideoCache(mAdInfo);
                }
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
        }
    }

    @Override
    public void onAdShow() {
        if (getAdListener() == null || mAdInfo == null) {
            return;
        }
        getAdListener().onAdExpose(mAdInfo);
    }

    @Override
    public void onAdClick() {
        if (getAdListener() == null || mAdInfo == null) {
            return;
        }
        getAdListener().onAdClick(mAdInfo);
    }

    @Override
    public void onAdClose(float playScale) {
        if (getAdListener() == null || mAdInfo == null) {
            return;
        }
        getAdListener().onAdClose(mAdInfo);
    }

    @Override
    public void onAdFailed(String message) {
        // Baidu gives no code here, so -1 is used both for the strategy and for the base
        // two-argument onAdFailed.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onError(new AdError(-1, message));
        } else {
            onAdFailed(-1, message);
        }
    }

    @Override
    public void onVideoDownloadSuccess() {
        if (mPreLoadAdStrategy != null) {
            return;
        }
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdReceive(mAdInfo);
            getAdListener().onVideoCache(mAdInfo);
        }
    }

    @Override
    public void onVideoDownloadFailed() {
        if (mPreLoadAdStrategy != null) {
            return;
        }
        if (getAdListener() != null) {
            // Reported as a video error with code -1, and mAdInfo may still be null at this point.
            getAdListener().onVideoError(mAdInfo, ADXiluError.createError(getPlatform(), getPlatformPosId(), -1, "unknown"));
        }
    }

    @Override
    public void playCompletion() {
        if (getAdListener() == null || mAdInfo == null) {
            return;
        }
        getAdListener().onVideoComplete(mAdInfo);
    }

    @Override
    public void onAdSkip(float playScale) {

    }

    @Override
    public void onRewardVerify(boolean verify, Map<String, Object> map) {
        if (getAdListener() == null || mAdInfo == null) {
            return;
        }
        // rewardVerify is put in first, so a key with the same name in Baidu's map replaces it. A
        // null map leaves only that flag.
        HashMap<String, Object> data = new HashMap<>();
        data.put("rewardVerify", verify);
        if (map != null) {
            data.putAll(map);
        }
        mAdInfo.setRewardMap(data);
        getAdListener().onReward(mAdInfo);
    }

    @Override
    public void release() {
        super.release();
        // Clears the ad reference, cancels pending posts and releases the info, so later callbacks
        // return early.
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

    public void setNativeAd(RewardVideoAd nativeAd) {
        this.mNativeAd = nativeAd;
    }
}
