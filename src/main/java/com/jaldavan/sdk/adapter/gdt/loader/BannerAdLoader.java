package com.jaldavan.sdk.adapter.gdt.loader;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.jaldavan.sdk.ad.ADXiluBannerAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.adapter.gdt.listener.BannerAdListener;
import com.jaldavan.sdk.adapter.gdt.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.gdt.strategy.ParallelPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.gdt.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.gdt.utils.AdPositionUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;
import com.jaldavan.sdk.parallel.interf.ADXiluPreLoadParams;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 优量汇（广点通）Banner广告加载器
 */
public class BannerAdLoader implements ADXiluAdapterLoader<ADXiluBannerAd, ADXiluBannerAdListener>, ADXiluBidManager, ParallelAdLoadController {

    private BannerAdListener mNativeListener;
    private ADXiluBannerAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluBannerAdListener mAdListener;
    private PreLoadAdStrategy mPreLoadAdStrategy; //比价或并行请求策略

    @Override
    public void loadAd(ADXiluBannerAd xiluAd, ADXiluAdapterParams params, ADXiluBannerAdListener listener) {
        mAd = xiluAd;
        mAdapterParams = params;
        mAdListener = listener;

        // If bid or parallelLoad already loaded a banner, this call reports that result instead of
        // requesting again.
        load();
    }

    @Override
    public void release() {
        // The listener destroys the banner view it loaded.
        if (null != mNativeListener) {
            // The listener is released before the strategy, so the strategy is still set while the
            // listener is being released.
            mNativeListener.release();
            mNativeListener = null;
        }

        mAd = null;
        mAdapterParams = null;
        mAdListener = null;

        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
    }

    @Override
    public void init(IBasePlatformPosInfo platformPosInfo, String posID, ADXiluBidParams params) {
        // init only stores parameters and does not load. A value of the wrong type leaves the
        // earlier ad or listener in place.
        if (params != null) {
            if (params.getXiluAd() instanceof ADXiluBannerAd) {
                mAd = (ADXiluBannerAd) params.getXiluAd();
            }
            mAdapterParams = params.getAdapterParams();
            if (params.getListener() instanceof ADXiluBannerAdListener) {
                mAdListener = (ADXiluBannerAdListener) params.getListener();
            }
        }
    }

    @Override
    public void bid(ADXiluBidAdapterCallback bidCallback) {
        IBasePlatformPosInfo platformPosInfo = null;
        String posId = null;
        if (mAdapterParams != null) {
            platformPosInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        // Without adapter parameters, load returns and nothing is requested.
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(bidCallback, platformPosInfo, posId); //使用比价请求策略
        load();
    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String posID, ADXiluParallelCallback callback) {
        if (preLoadParams != null) {
            if (preLoadParams.getXiluAd() instanceof ADXiluBannerAd) {
                mAd = (ADXiluBannerAd) preLoadParams.getXiluAd();
            }
            mAdapterParams = preLoadParams.getAdapterParams();
            if (preLoadParams.getListener() instanceof ADXiluBannerAdListener) {
                mAdListener = (ADXiluBannerAdListener) preLoadParams.getListener();
            }
            // The strategy must be set before load, so the listener built in innerLoad gets it.
            mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(callback); //使用并行请求策略
            load();
        } else {
            // Null parameters fail at once; the callback itself must not be null here.
            callback.onFailed("gdt", "并行请求参数错误");
        }
    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    private void load() {
        // Any missing piece, or an ad already released, makes load return without requesting
        // anything or reporting.
        if (ADXiluAdUtil.isReleased(mAd) || mAdapterParams == null || mAdapterParams.getPlatform() == null
                || mAdapterParams.getPlatformPosInfo() == null || mAdListener == null) {
            return;
        }
        innerLoad(mAd, mAdListener, mAdapterParams.getPlatformPosInfo());
    }

    private void innerLoad(ADXiluBannerAd ad, ADXiluBannerAdListener listener, IBasePlatformPosInfo platformPosInfo) {
        // With a strategy and an existing listener, the banner was already loaded by bid or
        // parallelLoad, so loadAd reports the cached result instead of requesting again.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
            return;
        }
        // The listener receives the current strategy, which may be null. With none, it delivers
        // straight to the listener.
        mNativeListener = new BannerAdListener(mAdapterParams.getPosId(), platformPosInfo.getPlatformPosId(), listener, mPreLoadAdStrategy);
        mNativeListener.setIsBidType(platformPosInfo.isBidType());
        UnifiedBannerView bannerView = new UnifiedBannerView(ad.getActivity(),
                AdPositionUtil.parsePlatformPosId(platformPosInfo.getPlatformPosId()), mNativeListener);
        mNativeListener.setBannerView(bannerView);
        // The SDK refreshes banners itself (BannerAdLooper), so GDT's own rotation is off.
        bannerView.setRefresh(0);
        bannerView.loadAD();
    }
}
