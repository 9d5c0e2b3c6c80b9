package com.jaldavan.sdk.adapter.ms.loader;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.banner.BannerAdLoader;
import com.jaldavan.sdk.ad.ADXiluBannerAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.adapter.ms.listener.BannerAdListener;
import com.jaldavan.sdk.adapter.ms.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.ms.strategy.ParallelPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.ms.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.ms.utils.AdPositionUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;
import com.jaldavan.sdk.parallel.interf.ADXiluPreLoadParams;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * Adapter for banner ads. Like the interstitial loader it supports a direct load, a bid preload and
 * a parallel preload, sharing one native listener and one preload strategy.
 */
public class MsBannerAdLoader implements ADXiluAdapterLoader<ADXiluBannerAd, ADXiluBannerAdListener>, ADXiluBidManager, ParallelAdLoadController {

    private ADXiluBannerAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluBannerAdListener mAdListener;

    private BannerAdListener mNativeListener;
    private PreLoadAdStrategy mPreLoadAdStrategy;

    /**
     * The platform loader of the latest request, destroyed on release.
     */
    private BannerAdLoader bannerAdLoader;

    @Override
    public void loadAd(ADXiluBannerAd ad, ADXiluAdapterParams adapterParams, ADXiluBannerAdListener listener) {
        this.mAd = ad;
        this.mAdapterParams = adapterParams;
        this.mAdListener = listener;
        load();
    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    /**
     * Fields are cleared, so a later load returns at its params check until new params are given.
     */
    @Override
    public void release() {
        if (mNativeListener != null) {
            mNativeListener.release();
            mNativeListener = null;
        }
        this.mAd = null;
        this.mAdapterParams = null;
        this.mAdListener = null;
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (bannerAdLoader != null) {
            bannerAdLoader.destroy();
        }
    }

    /**
     * Bid setup copies the ad, params and listener of matching types and loads nothing; a null
     * params changes nothing.
     */
    @Override
    public void init(IBasePlatformPosInfo adPosInfo, String sdkSupplier, ADXiluBidParams params) {
        if (params != null) {
            if (params.getXiluAd() instanceof ADXiluBannerAd) {
                this.mAd = (ADXiluBannerAd) params.getXiluAd();
            }
            this.mAdapterParams = params.getAdapterParams();

            if (params.getListener() instanceof ADXiluBannerAdListener) {
                this.mAdListener = (ADXiluBannerAdListener) params.getListener();
            }
        }
    }

    /**
     * The strategy is set before load so the new listener is built with it; platform info and
     * posId stay null if init gave no params.
     */
    @Override
    public void bid(ADXiluBidAdapterCallback callback) {
        IBasePlatformPosInfo platformPosInfo = null;
        String posId = null;
        if (mAdapterParams != null) {
            platformPosInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        this.mPreLoadAdStrategy = new BidPreLoadAdStrategy(callback, platformPosInfo, posId, "banner");
        load();
    }

    /**
     * A null preLoadParams fails through parallelCallback, which must then be non-null.
     */
    @Override
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String sdkSupplier, ADXiluParallelCallback parallelCallback) {
        if (preLoadParams != null) {
            if (preLoadParams.getXiluAd() instanceof ADXiluBannerAd) {
                this.mAd = (ADXiluBannerAd) preLoadParams.getXiluAd();
            }
            this.mAdapterParams = preLoadParams.getAdapterParams();
            if (preLoadParams.getListener() instanceof ADXiluBannerAdListener) {
                this.mAdListener = (ADXiluBannerAdListener) preLoadParams.getListener();
            }

            this.mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(parallelCallback);
            load();
        } else {
            parallelCallback.onFailed("ms", "并行请求参数错误");
        }
    }

    /**
     * A released ad or missing params, platform, position info or listener ends the call without a
     * callback.
     */
    private void load() {
        if (ADXiluAdUtil.isReleased(mAd)) {
            return;
        }
        if (mAdapterParams == null || mAdapterParams.getPlatform() == null || mAdapterParams.getPlatformPosInfo() == null
                || mAdListener == null) {
            return;
        }
        // 已预加载，直接回调
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
            return;
        }
        String posId = mAdapterParams.getPosId();
        String platformId = mAdapterParams.getPlatformPosInfo().getPlatformPosId();
        // Each new request replaces the listener; the strategy, possibly null, goes with it.
        mNativeListener = new BannerAdListener(posId, platformId, mAdListener, mPreLoadAdStrategy);
        mNativeListener.setIsBidType(mAdapterParams.getPlatformPosInfo().isBidType());
        MsAdSlot msAdSlot = new MsAdSlot.Builder()
                .setPid(AdPositionUtil.parsePlatformPosId(platformId))
                .build();
        // The request uses the ad's activity and the parsed pid.
        bannerAdLoader = new BannerAdLoader(mAd.getActivity(), msAdSlot, mNativeListener);
        bannerAdLoader.loadAd();
    }

}
