package com.jaldavan.sdk.adapter.bqt.loader;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.jaldavan.sdk.ad.ADXiluBannerAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.entity.ADXiluAdSize;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.adapter.bqt.listener.BannerAdListener2;
import com.jaldavan.sdk.adapter.bqt.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bqt.strategy.ParallelPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bqt.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bqt.utils.AdPositionUtil;
import com.jaldavan.sdk.adapter.bqt.utils.RequestParametersUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;
import com.jaldavan.sdk.parallel.interf.ADXiluPreLoadParams;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 此加载器实现了百度广告平台的横幅广告加载：请求一条自渲染信息流广告，以左图右文的样式展示
 */
public class BannerAdLoader implements ADXiluAdapterLoader<ADXiluBannerAd, ADXiluBannerAdListener>,
        ADXiluBidManager, ParallelAdLoadController {

    //SDK广告
    private ADXiluBannerAd mAd;

    //SDK广告监听器
    private ADXiluBannerAdListener mAdListener;

    //SDK广告适配器参数
    private ADXiluAdapterParams mAdapterParams;

    //平台广告监听器
    private BannerAdListener2 mNativeListener;

    //预加载策略
    private PreLoadAdStrategy mPreLoadAdStrategy;

    @Override
    public void loadAd(ADXiluBannerAd xiluBannerAd, ADXiluAdapterParams adapterParams, ADXiluBannerAdListener adapterListener) {
        this.mAd = xiluBannerAd;
        this.mAdapterParams = adapterParams;
        this.mAdListener = adapterListener;
        // After an earlier bid or parallel load on this loader, innerLoad reports that result
        // instead of sending a new request.
        load();
    }

    @Override
    public void init(IBasePlatformPosInfo platformPosInfo, String posId, ADXiluBidParams params) {
        // Only fields of matching type are filled; a mismatched ad or listener keeps its previous
        // value. Adapter params are always overwritten, even with null.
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

    @Override
    public void release() {
        // The platform listener and strategy are released before the fields are cleared. With the
        // listener and params gone, a later load returns without a request.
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
        // With no adapter params both values stay null, and load then returns without a request.
        IBasePlatformPosInfo platformPosInfo = null;
        String posId = null;
        if (mAdapterParams != null) {
            platformPosInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        // The strategy must be set before load so innerLoad hands it to the new platform listener.
        this.mPreLoadAdStrategy = new BidPreLoadAdStrategy(callback, platformPosInfo, posId, "banner");
        load();
    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams params, String posId, ADXiluParallelCallback callback) {
        if (params != null) {
            if (params.getXiluAd() instanceof ADXiluBannerAd) {
                this.mAd = (ADXiluBannerAd) params.getXiluAd();
            }
            this.mAdapterParams = params.getAdapterParams();
            if (params.getListener() instanceof ADXiluBannerAdListener) {
                this.mAdListener = (ADXiluBannerAdListener) params.getListener();
            }
            this.mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(callback);
            load();
        } else {
            // Null params fail at once under the platform name "bqt"; callback must not be null
            // here.
            callback.onFailed("bqt", "并行请求参数错误");
        }
    }

    private void load() {
        // Each check returns silently; neither listener nor callback hears of a skipped load.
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
     * 用于发起平台横幅广告的加载请求
     */
    private void innerLoad(ADXiluBannerAd ad, ADXiluBannerAdListener adListener, IBasePlatformPosInfo platformPosInfo) {
        // An earlier bid or parallel request already loaded the ad: report that result.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
            return;
        }

        mNativeListener = new BannerAdListener2(mAdapterParams.getPosId(), platformPosInfo.getPlatformPosId(),
                adListener, mPreLoadAdStrategy);
        mNativeListener.setIsBidType(platformPosInfo.isBidType());
        // 广告位配置了尺寸时按配置的宽高比展示，否则按屏幕宽度和百度横幅 20:3 的宽高比
        ADXiluAdSize adSize = platformPosInfo.getAdSize();
        if (adSize != null && adSize.getWidth() > 0 && adSize.getHeight() > 0) {
            mNativeListener.setAdSize(adSize.getWidth(), adSize.getHeight());
        } else {
            int width = ad.getActivity().getResources().getDisplayMetrics().widthPixels;
            // For example, a 1080 px wide screen gives 1080 x 162; integer division rounds down.
            mNativeListener.setAdSize(width, width * 3 / 20);
        }
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(RequestParametersUtil.getDownloadMode())
                .build();
        BaiduNativeManager nativeManager = new BaiduNativeManager(ad.getActivity(),
                AdPositionUtil.parsePlatformPosId(platformPosInfo.getPlatformPosId()));
        // mNativeListener was built with adListener and the current strategy, so both must be in
        // place before this call.
        nativeManager.loadFeedAd(requestParameters, mNativeListener);
    }
}
