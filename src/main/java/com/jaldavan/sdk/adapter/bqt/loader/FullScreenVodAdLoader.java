/*
 * Loads Baidu full-screen video ads through three entry points that all end in load: a plain
 * loadAd, a bid flow where init stores state and bid starts the request, and a parallel preload.
 * The bid and parallel paths set a PreLoadAdStrategy that is passed to the
 * FullScreenVodAdListener; loadAd does not set one. innerLoad creates the listener and a
 * FullScreenVideoAd bound to the ad's activity, links them and calls load. release tears down the
 * listener, the strategy and the stored state.
 */
package com.jaldavan.sdk.adapter.bqt.loader;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.jaldavan.sdk.ad.ADXiluFullScreenVodAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluFullScreenVodAdListener;
import com.jaldavan.sdk.adapter.bqt.listener.FullScreenVodAdListener;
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
 * BQT 全屏视频 加载者类
 */
public class FullScreenVodAdLoader implements ADXiluAdapterLoader<ADXiluFullScreenVodAd, ADXiluFullScreenVodAdListener>,
        ADXiluBidManager, ParallelAdLoadController {

    /**
     * Each entry point writes this state before load reads it; in the bid flow it is written by
     * init, so init must run before bid.
     */
    private ADXiluFullScreenVodAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluFullScreenVodAdListener mAdListener;
    private PreLoadAdStrategy mPreLoadAdStrategy;
    private FullScreenVideoAd mNativeAd;
    private FullScreenVodAdListener mNativeListener;

    @Override
    public void loadAd(ADXiluFullScreenVodAd ad, ADXiluAdapterParams params, ADXiluFullScreenVodAdListener listener) {
        mAd = ad;
        mAdapterParams = params;
        mAdListener = listener;
        load();
    }

    /**
     * Everything is cleared, so a later load returns early until loadAd, init or parallelLoad
     * stores new state.
     */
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

    /**
     * Only stores state; no request is made until bid is called. A value of the wrong type leaves
     * the previous field unchanged, while the adapter params are overwritten even when null.
     */
    @Override
    public void init(IBasePlatformPosInfo posInfo, String platformPosId, ADXiluBidParams params) {
        if (params == null) {
            return;
        }
        if (params.getXiluAd() instanceof ADXiluFullScreenVodAd) {
            mAd = (ADXiluFullScreenVodAd) params.getXiluAd();
        }
        mAdapterParams = params.getAdapterParams();
        if (params.getListener() instanceof ADXiluFullScreenVodAdListener) {
            mAdListener = (ADXiluFullScreenVodAdListener) params.getListener();
        }
    }

    @Override
    public void bid(ADXiluBidAdapterCallback callback) {
        IBasePlatformPosInfo info = null;
        String posId = null;
        if (mAdapterParams != null) {
            info = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        // When init stored no adapter params, info and posId stay null here and load then returns
        // early.
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(callback, info, posId, "fullscreenvod");
        load();
    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams params, String posId, ADXiluParallelCallback callback) {
        // A null params is reported to the callback here; missing pieces found later make load
        // return without calling it.
        if (params == null) {
            callback.onFailed("bqt", "并行请求参数错误");
            return;
        }
        if (params.getXiluAd() instanceof ADXiluFullScreenVodAd) {
            mAd = (ADXiluFullScreenVodAd) params.getXiluAd();
        }
        mAdapterParams = params.getAdapterParams();
        if (params.getListener() instanceof ADXiluFullScreenVodAdListener) {
            mAdListener = (ADXiluFullScreenVodAdListener) params.getListener();
        }
        // Replaces any strategy left by an earlier bid.
        mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(callback);
        load();
    }

    private void load() {
        if (ADXiluAdUtil.isReleased(mAd) || mAdapterParams == null
                || mAdapterParams.getPlatform() == null || mAdapterParams.getPlatformPosInfo() == null
                || mAdListener == null) {
            return;
        }
        innerLoad(mAd, mAdapterParams.getPlatformPosInfo(), mAdListener);
    }

    private void innerLoad(final ADXiluFullScreenVodAd ad, final IBasePlatformPosInfo info, final ADXiluFullScreenVodAdListener listener) {
        // With a strategy set and a listener already created, a repeat load calls onAdReceive on
        // that listener instead of creating a new ad.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
            return;
        }
        final String posId = mAdapterParams.getPosId();
        final String platformPosId = info.getPlatformPosId();
        mNativeListener = new FullScreenVodAdListener(posId, platformPosId, listener, mPreLoadAdStrategy);
        mNativeListener.setIsBidType(info.isBidType());
        mNativeAd = new FullScreenVideoAd(ad.getActivity(), AdPositionUtil.parsePlatformPosId(info.getPlatformPosId()), mNativeListener);
        // Linking happens before load, so the listener already holds the ad when load starts.
        mNativeListener.setNativeAd(mNativeAd);
        mNativeAd.load();
    }

    @Override
    public void onResumed() {
    }

    @Override
    public void onPaused() {
    }
}
