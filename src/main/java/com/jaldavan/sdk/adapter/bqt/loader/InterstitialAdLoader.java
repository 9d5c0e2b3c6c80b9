/*
 * Adapts the platform's express interstitial ad to the SDK's plain-load, bid and parallel-preload
 * entry points. loadAd, init followed by bid, and parallelLoad each fill the shared fields mAd,
 * mAdapterParams and mAdListener, then call load. load checks those fields and passes them to
 * innerLoad, which builds an ExpressInterstitialAd with an InterstitialAdListener that carries the
 * current preload strategy, so results come back through that listener. For bidding, init has to
 * run before bid, because bid reads mAdapterParams to build its strategy. release releases the
 * listener and strategy and clears every field.
 */
package com.jaldavan.sdk.adapter.bqt.loader;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.jaldavan.sdk.ad.ADXiluInterstitialAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.adapter.bqt.listener.InterstitialAdListener;
import com.jaldavan.sdk.adapter.bqt.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bqt.strategy.ParallelPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bqt.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bqt.utils.AdPositionUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;
import com.jaldavan.sdk.parallel.interf.ADXiluPreLoadParams;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 此加载器实现了百度广告平台的插屏广告加载
 */
public class InterstitialAdLoader implements ADXiluAdapterLoader<ADXiluInterstitialAd, ADXiluInterstitialAdListener>,
        ADXiluBidManager, ParallelAdLoadController {

    //SDK广告
    private ADXiluInterstitialAd mAd;

    //SDK广告监听器
    private ADXiluInterstitialAdListener mAdListener;

    //SDK广告适配器参数
    private ADXiluAdapterParams mAdapterParams;

    //平台广告
    private ExpressInterstitialAd mNativeAd;

    //平台广告监听器
    private InterstitialAdListener mNativeListener;

    //预加载策略
    private PreLoadAdStrategy mPreLoadAdStrategy;

    @Override
    public void loadAd(ADXiluInterstitialAd xiluInterstitialAd, ADXiluAdapterParams adapterParams, ADXiluInterstitialAdListener adapterListener) {
        // This path creates no strategy, so mPreLoadAdStrategy keeps whatever an earlier bid or
        // parallelLoad set. If that earlier call also built a listener, innerLoad replays the
        // preloaded result instead of sending a new request.
        this.mAd = xiluInterstitialAd;
        this.mAdapterParams = adapterParams;
        this.mAdListener = adapterListener;
        load();
    }

    @Override
    public void init(IBasePlatformPosInfo platformPosInfo, String posId, ADXiluBidParams params) {
        // A null params leaves all fields unchanged. A wrong-typed ad or listener keeps the
        // previous value, but mAdapterParams is always overwritten, even with null.
        if (params != null) {
            if (params.getXiluAd() instanceof ADXiluInterstitialAd) {
                this.mAd = (ADXiluInterstitialAd) params.getXiluAd();
            }
            this.mAdapterParams = params.getAdapterParams();
            if (params.getListener() instanceof ADXiluInterstitialAdListener) {
                this.mAdListener = (ADXiluInterstitialAdListener) params.getListener();
            }
        }
    }

    @Override
    public void release() {
        // Each helper is released before its reference is cleared, so anything they hold is freed
        // and not just dropped.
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
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void bid(ADXiluBidAdapterCallback callback) {
        // If init was not called, the strategy gets a null position and id. load then returns
        // early on the null mAdapterParams, and nothing here reports to the callback.
        IBasePlatformPosInfo platformPosInfo = null;
        String posId = null;
        if (mAdapterParams != null) {
            platformPosInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        // "interstitial" is the ad-type label passed to the bid strategy.
        this.mPreLoadAdStrategy = new BidPreLoadAdStrategy(callback, platformPosInfo, posId, "interstitial");
        load();
    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams params, String posId, ADXiluParallelCallback callback) {
        if (params != null) {
            if (params.getXiluAd() instanceof ADXiluInterstitialAd) {
                this.mAd = (ADXiluInterstitialAd) params.getXiluAd();
            }
            this.mAdapterParams = params.getAdapterParams();
            if (params.getListener() instanceof ADXiluInterstitialAdListener) {
                this.mAdListener = (ADXiluInterstitialAdListener) params.getListener();
            }
            // The strategy is set before load so that innerLoad passes it into the new listener.
            this.mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(callback);
            load();
        } else {
            // A null params fails at once with the "bqt" tag and leaves the fields untouched.
            callback.onFailed("bqt", "并行请求参数错误");
        }
    }

    private void load() {
        // Each guard returns silently. No callback fires when the ad is released or when params,
        // platform, position info or listener is missing.
        if (ADXiluAdUtil.isReleased(mAd)) {
            return;
        }
        if (mAdapterParams == null || mAdapterParams.getPlatform() == null
                || mAdapterParams.getPlatformPosInfo() == null) {
            return;
        }
        if (mAdListener == null) {
            return;
        }
        innerLoad(mAd, mAdListener, mAdapterParams.getPlatformPosInfo());
    }

    /**
     * 用于发起平台插屏广告的加载请求
     */
    private void innerLoad(ADXiluInterstitialAd ad, ADXiluInterstitialAdListener adListener,
                                 IBasePlatformPosInfo platformPosInfo) {

        // Both conditions are needed. A strategy alone means this is the first preload request. A
        // listener without a strategy means a plain load, which always sends a new request.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
            return;
        }

        // The platform position id goes through AdPositionUtil before it reaches the platform
        // constructor.
        mNativeAd = new ExpressInterstitialAd(ad.getActivity(), AdPositionUtil.parsePlatformPosId(platformPosInfo.getPlatformPosId()));
        mNativeListener = new InterstitialAdListener(mAdapterParams.getPosId(), platformPosInfo.getPlatformPosId(),
                adListener, mNativeAd, mPreLoadAdStrategy);
        mNativeListener.setIsBidType(platformPosInfo.isBidType());
        // The listener is registered before load() so that no load callback is missed.
        mNativeAd.setLoadListener(mNativeListener);

        mNativeAd.setDialogFrame(true);
        mNativeAd.load();
    }
}
