/*
 * Drives a splash ad request through the platform SDK's SplashAd for a direct loadAd, a bid after
 * init, or a parallel preload. Each path fills mAd, mAdapterParams and mAdListener and calls
 * load(). load() also requires the host ad to have a container before innerLoad builds a
 * BzSplashAdListener bound to that container and starts the native request sized from the screen
 * or the configured ad size. bid and parallelLoad install a PreLoadAdStrategy first; when it and a
 * listener already exist, innerLoad only calls onAdReceive. release drops the native ad reference
 * and releases the listener and strategy, while mAd, mAdapterParams and mAdListener keep their
 * values.
 */
package com.jaldavan.sdk.adapter.bz.loader;

import com.beizi.fusion.SplashAd;
import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.entity.ADXiluAdSize;
import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.adapter.bz.listener.BzSplashAdListener;
import com.jaldavan.sdk.adapter.bz.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bz.strategy.ParallelPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bz.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bz.utils.AdPositionUtil;
import com.jaldavan.sdk.adapter.bz.utils.UIUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;
import com.jaldavan.sdk.parallel.interf.ADXiluPreLoadParams;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 贝兹开屏广告代理加载器
 */
public class BzSplashAdLoader implements ADXiluAdapterLoader<ADXiluSplashAd, ADXiluSplashAdListener>, ADXiluBidManager, ParallelAdLoadController {

    private ADXiluSplashAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluSplashAdListener mAdListener;
    private SplashAd mNativeAd;
    private BzSplashAdListener mNativeListener;

    /**
     * Null for a plain loadAd and set by bid or parallelLoad; it is handed to the listener and,
     * once a listener exists, turns a later load into a replay of onAdReceive.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;

    @Override
    public void loadAd(ADXiluSplashAd ad, ADXiluAdapterParams adapterParams, ADXiluSplashAdListener listener) {
        this.mAd = ad;
        this.mAdapterParams = adapterParams;
        this.mAdListener = listener;
        load();
    }

    @Override
    public void release() {
        if (mNativeAd != null) {
            mNativeAd = null;
        }
        if (mNativeListener != null) {
            mNativeListener.release();
            mNativeListener = null;
        }
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
    }


    /**
     * Only stores state for the following bid() call; values whose runtime type does not match are
     * ignored, leaving the earlier field contents untouched.
     */
    @Override
    public void init(IBasePlatformPosInfo platformPosInfo, String posId, ADXiluBidParams params) {
        if (params != null) {
            if (params.getXiluAd() instanceof ADXiluSplashAd) {
                mAd = (ADXiluSplashAd) params.getXiluAd();
            }
            mAdapterParams = params.getAdapterParams();
            if (params.getListener() instanceof ADXiluSplashAdListener) {
                mAdListener = (ADXiluSplashAdListener) params.getListener();
            }
        }
    }

    @Override
    public void bid(ADXiluBidAdapterCallback callback) {
        IBasePlatformPosInfo platformPosInfo = null;
        String posId = null;
        if (mAdapterParams != null) {
            platformPosInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        // Without adapter params from init, the strategy receives null position data and load()
        // returns without requesting anything.
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(callback, platformPosInfo, posId, "splash");
        load();
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }


    @Override
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String posId, ADXiluParallelCallback callback) {
        if (preLoadParams != null) {
            if (preLoadParams.getXiluAd() instanceof ADXiluSplashAd) {
                mAd = (ADXiluSplashAd) preLoadParams.getXiluAd();
            }
            mAdapterParams = preLoadParams.getAdapterParams();
            if (preLoadParams.getListener() instanceof ADXiluSplashAdListener) {
                mAdListener = (ADXiluSplashAdListener) preLoadParams.getListener();
            }
            // Set before load() so that the listener created in innerLoad carries this strategy.
            mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(callback);
            load();
        } else {
            // A null params object is reported as a failure to the parallel callback at once
            // instead of attempting a load.
            callback.onFailed("bz", "并行请求参数错误");
        }
    }

    private void load() {
        // A splash is rendered into the host's container, so a missing container stops the request
        // here without notifying any listener.
        if (!ADXiluAdUtil.isReleased(mAd) && mAd.getContainer() != null) {
            if (mAdapterParams != null && mAdapterParams.getPlatform() != null && mAdapterParams.getPlatformPosInfo() != null && mAdListener != null) {
                IBasePlatformPosInfo platformPosInfo = mAdapterParams.getPlatformPosInfo();
                innerLoad(mAd, mAdapterParams, platformPosInfo, mAdListener);
            }
        }
    }

    private void innerLoad(ADXiluSplashAd ad, ADXiluAdapterParams adapterParams, IBasePlatformPosInfo platformPosInfo, ADXiluSplashAdListener listener) {
        // Reached on a later load after bid or parallelLoad already built the listener and native
        // ad; the existing result is reported through onAdReceive and no second SplashAd is
        // created.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
            return;
        }
        String virtualPosId = adapterParams.getPosId();
        String platformPosId = adapterParams.getPlatformPosInfo().getPlatformPosId();
        mNativeListener = new BzSplashAdListener(virtualPosId, platformPosId, listener, mPreLoadAdStrategy);
        mNativeListener.setIsBidType(platformPosInfo.isBidType());
        // The listener gets the host container before the request starts.
        mNativeListener.setContainer(ad.getContainer());
        // These two flags are set on the host ad object, not on the native SplashAd.
        ad.setAutoSkip(true);
        // 设置支持自定义跳过文案
        ad.setAllowCustomSkipView(true);
        ADXiluExtraParams extraParams = ad.getLocalExtraParams();
        // The size defaults to the screen size in pixels, and each dimension of a configured
        // ADXiluAdSize replaces it only when positive. For example, a 1080x2340 screen with an ad
        // size of 720x0 gives 720x2340, because the zero height falls back to the screen value.
        int width = UIUtil.getScreenWidth(ad.getActivity());
        int height = UIUtil.getScreenHeight(ad.getActivity());
        if (extraParams != null && extraParams.getAdSize() != null) {
            ADXiluAdSize adSize = extraParams.getAdSize();
            width = adSize.getWidth() > 0 ? adSize.getWidth() : width;
            height = adSize.getHeight() > 0 ? adSize.getHeight() : height;
        }
        // The id from the position info is parsed by AdPositionUtil before reaching the native
        // SDK, while the listener was given the raw id.
        String mPlatformPosId = AdPositionUtil.parsePlatformPosId(platformPosInfo.getPlatformPosId());
        mNativeAd = new SplashAd(ad.getActivity(), null, mPlatformPosId, mNativeListener, 10000);
        // Both pixel sizes are converted with UIUtil.px2dip using the host context before they are
        // passed to loadAd.
        int mWidth = UIUtil.px2dip(ad.getContext(), width);
        int mHeight = UIUtil.px2dip(ad.getContext(), height);
        mNativeAd.loadAd(mWidth, mHeight);
        // Unlike the container, the listener receives the native ad only after loadAd has been
        // called.
        mNativeListener.setSplashAd(mNativeAd);
    }
}
