/*
 * Loads interstitial ads from the platform SDK in three ways: directly through loadAd, as a bid
 * participant through init then bid, or as a parallel preload through parallelLoad. Each entry
 * point stores the ad, adapter params and listener, then funnels into load, which builds a
 * BzInterstitialAdListener and an SDK InterstitialAd. The bid and parallel paths first install a
 * PreLoadAdStrategy, so the listener reports the loaded ad to that strategy. A later load with the
 * same strategy and listener does not request again; instead the existing listener delivers the
 * held ad through onAdReceive. release drops every reference and releases the listener and
 * strategy.
 */
package com.jaldavan.sdk.adapter.bz.loader;

import com.beizi.fusion.InterstitialAd;
import com.jaldavan.sdk.ad.ADXiluInterstitialAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.adapter.bz.listener.BzInterstitialAdListener;
import com.jaldavan.sdk.adapter.bz.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bz.strategy.ParallelPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bz.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bz.utils.AdPositionUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;
import com.jaldavan.sdk.parallel.interf.ADXiluPreLoadParams;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 倍孜插屏广告请求
 */
public class BzInterstitialAdLoader implements ADXiluAdapterLoader<ADXiluInterstitialAd, ADXiluInterstitialAdListener>,
        ADXiluBidManager, ParallelAdLoadController {

    private ADXiluInterstitialAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluInterstitialAdListener mAdListener;
    private BzInterstitialAdListener mNativeListener;
    private com.beizi.fusion.InterstitialAd mNativeAd;
    /**
     * This is non-null only after bid or parallelLoad. Its presence switches innerLoad between a
     * fresh request and delivering an already loaded ad.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;

    @Override
    public void loadAd(ADXiluInterstitialAd ad, ADXiluAdapterParams adapterParams, ADXiluInterstitialAdListener adListener) {
        mAd = ad;
        mAdapterParams = adapterParams;
        mAdListener = adListener;
        load();
    }

    @Override
    public void release() {
        mNativeAd = null;
        if (mNativeListener != null) {
            mNativeListener.release();
            mNativeListener = null;
        }

        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }

        mAd = null;
        mAdapterParams = null;
        mAdListener = null;
    }

    @Override
    public void init(IBasePlatformPosInfo platformPosInfo, String platformAppId, ADXiluBidParams params) {
        // init only records state for a later bid. A value of the wrong type is skipped and leaves
        // the previous ad or listener in place, while the adapter params are always overwritten,
        // even with null.
        if (params != null) {
            if (params.getXiluAd() instanceof ADXiluInterstitialAd) {
                mAd = (ADXiluInterstitialAd) params.getXiluAd();
            }
            mAdapterParams = params.getAdapterParams();
            if (params.getListener() instanceof ADXiluInterstitialAdListener) {
                mAdListener = (ADXiluInterstitialAdListener) params.getListener();
            }
        }
    }

    @Override
    public void bid(ADXiluBidAdapterCallback bidAdapterCallback) {
        // If the adapter params are missing, the strategy is built with null position info and id,
        // and load then returns without making a request.
        IBasePlatformPosInfo platformPosInfo = null;
        String posId = null;
        if (mAdapterParams != null) {
            platformPosInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(bidAdapterCallback, platformPosInfo, posId, "interstitial");
        load();
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String platformAppId, ADXiluParallelCallback parallelCallback) {
        if (preLoadParams != null) {
            if (preLoadParams.getXiluAd() instanceof ADXiluInterstitialAd) {
                mAd = (ADXiluInterstitialAd) preLoadParams.getXiluAd();
            }
            mAdapterParams = preLoadParams.getAdapterParams();
            if (preLoadParams.getListener() instanceof ADXiluInterstitialAdListener) {
                mAdListener = (ADXiluInterstitialAdListener) preLoadParams.getListener();
            }
            mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(parallelCallback);
            load();
        } else {
            // A null parameter object is reported to the parallel callback as a failure, so
            // parallelCallback itself must be non-null.
            parallelCallback.onFailed("bz", "并行请求参数错误");
        }
    }

    private void load() {
        // load does nothing when the ad was released, the params lack platform or position info,
        // or no listener is set. No failure callback fires in any of these cases.
        if (ADXiluAdUtil.isReleased(mAd)) {
            return;
        }
        if (mAdapterParams == null || mAdapterParams.getPlatform() == null || mAdapterParams.getPlatformPosInfo() == null) {
            return;
        }
        if (mAdListener != null) {
            innerLoad(mAd, mAdListener, mAdapterParams.getPlatformPosInfo());
        }
    }

    private void innerLoad(ADXiluInterstitialAd ad, ADXiluInterstitialAdListener adListener, IBasePlatformPosInfo platformPosInfo) {
        // This is the second pass after a bid or parallel preload: the ad is already loaded, so
        // the held result is delivered instead of requesting again.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
            return;
        }
        String posId = mAdapterParams.getPosId();
        String platformPosId = platformPosInfo.getPlatformPosId();
        mNativeListener = new BzInterstitialAdListener(posId, platformPosId, adListener, mPreLoadAdStrategy);
        mNativeListener.setIsBidType(platformPosInfo.isBidType());
        // The SDK receives the id parsed by AdPositionUtil rather than the raw platform position
        // id.
        String tempPlatformPosId = AdPositionUtil.parsePlatformPosId(platformPosId);
        mNativeAd = new com.beizi.fusion.InterstitialAd(ad.getActivity(), tempPlatformPosId, mNativeListener, 10000L, 0);
        // The listener gets the SDK ad before loadAd starts, so the load callback can find it.
        mNativeListener.setInterstitialAd(mNativeAd);
        mNativeAd.setAdVersion(1);
        mNativeAd.loadAd();
    }
}
