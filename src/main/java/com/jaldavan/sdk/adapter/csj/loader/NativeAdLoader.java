/*
 * Bridges the CSJ SDK's feed ads to ADXiluNativeAd, loading either template (express) or
 * self-rendered ads depending on the position's render type. There are three ways in: loadAd for a
 * direct load, parallelLoad with a ParallelPreLoadAdStrategy, and init followed by bid with a
 * BidPreLoadAdStrategy. Each stores the ad, the adapter params and the listener in fields, then
 * calls load(). The strategy field is handed to the CSJ listeners. When a strategy and a listener
 * already exist, a later load() reuses that listener's result instead of sending a new request.
 * release() tears down the size reporter, the listeners and the strategy.
 */
package com.jaldavan.sdk.adapter.csj.loader;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSizeReporter;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.entity.ADXiluAdSize;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluAdapterSizeListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.adapter.csj.listener.NativeAdListener;
import com.jaldavan.sdk.adapter.csj.listener.NativeExpressAdListener;
import com.jaldavan.sdk.adapter.csj.manager.TTAdInitManager;
import com.jaldavan.sdk.adapter.csj.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.csj.strategy.ParallelPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.csj.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.csj.utils.AdPositionUtil;
import com.jaldavan.sdk.adapter.csj.utils.TTAdUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;
import com.jaldavan.sdk.parallel.interf.ADXiluPreLoadParams;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 提供头条广告原生广告加载，承接ADXiluNativeAd
 */
public class NativeAdLoader implements ADXiluAdapterLoader<ADXiluNativeAd, ADXiluNativeAdListener>, ParallelAdLoadController, ADXiluBidManager {

    private ADXiluNativeAdListener mAdListener;
    private NativeExpressAdListener mNativeExpressAdListener;
    private NativeAdListener mNativeAdListener;
    /**
     * Non-null only in parallel or bid mode; together with an existing CSJ listener, it makes
     * load() replay the earlier result instead of requesting again.
     */
    private PreLoadAdStrategy mPreLoadAdStratey;
    /**
     * Shared by every load path and passed to NativeExpressAdListener, so it is bound before
     * load() runs.
     */
    private final ADXiluAdapterSizeReporter mSizeReporter = new ADXiluAdapterSizeReporter();
    private ADXiluNativeAd mAd;
    private ADXiluAdapterParams mAdapterParams;

    /**
     * Direct load path; no strategy is created here, so the listener receives a null strategy
     * unless parallelLoad or bid set one earlier.
     */
    @Override
    public void loadAd(ADXiluNativeAd ad, ADXiluAdapterParams params, ADXiluNativeAdListener listener) {
        mAd = ad;
        mAdapterParams = params;
        mAdListener = listener;
        mSizeReporter.bind(ad);
        load();
    }

    /**
     * Binds an outside size listener to the same reporter the express listener reports through.
     */
    public void setSizeListener(ADXiluAdapterSizeListener listener) {
        mSizeReporter.bind(listener);
    }

    /**
     * Nulling the listeners and strategy means the next load() fails the reuse checks and sends a
     * fresh CSJ request.
     */
    @Override
    public void release() {
        mSizeReporter.unbind();
        if (mNativeExpressAdListener != null) {
            mNativeExpressAdListener.release();
            mNativeExpressAdListener = null;
        }
        if (mNativeAdListener != null) {
            mNativeAdListener.release();
            mNativeAdListener = null;
        }
        if (mPreLoadAdStratey != null) {
            mPreLoadAdStratey.release();
            mPreLoadAdStratey = null;
        }
    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String posId, ADXiluParallelCallback callback) {
        // Reports the failure under the "csj" platform tag and stops, so no fields are touched.
        if (preLoadParams == null) {
            callback.onFailed("csj", "并行请求参数错误");
            return;
        }

        // A wrong type leaves the earlier mAd and mAdListener in place rather than clearing them.
        if (preLoadParams.getXiluAd() instanceof ADXiluNativeAd) {
            mAd = (ADXiluNativeAd) preLoadParams.getXiluAd();
        }

        mAdapterParams = preLoadParams.getAdapterParams();

        if (preLoadParams.getListener() instanceof ADXiluNativeAdListener) {
            mAdListener = (ADXiluNativeAdListener) preLoadParams.getListener();
        }

        // Created before load() so the listener built in loadNative or loadNativeExpress receives
        // it.
        mPreLoadAdStratey = new ParallelPreLoadAdStrategy(callback);
        mSizeReporter.bind(mAd);

        load();
    }

    private void load() {
        // Returns without calling any listener, so the caller gets no failure callback for a
        // released ad or missing params.
        if (ADXiluAdUtil.isReleased(mAd) || mAdapterParams == null || mAdapterParams.getPlatformPosInfo() == null) {
            return;
        }
        if (mAdListener == null) {
            return;
        }

        // A render type of 1 selects template ads; any other value, including 0, goes to
        // self-rendered loading.
        int renderType = mAdapterParams.getPlatformPosInfo().getRenderType();
        if (1 == renderType) {
            loadNativeExpress(mAd, mAdapterParams, mAdListener);
        } else {
            loadNative(mAd, mAdapterParams, mAdListener);
        }
    }

    private void loadNative(ADXiluNativeAd ad, ADXiluAdapterParams params, ADXiluNativeAdListener listener) {
        // Reuse case, for example bid() after parallelLoad already succeeded: the existing
        // listener re-delivers through onAdReceived and no second feed request is made.
        if (mPreLoadAdStratey != null && mNativeAdListener != null) {
            mNativeAdListener.onAdReceived();
            return;
        }

        // getAdNative needs the Activity, so a null one is reported as error code -1 before any
        // SDK call.
        if (ad.getActivity() == null) {
            ADXiluError error = ADXiluError.createError("csj", params.getPlatformPosInfo().getPlatformPosId(), -1, "Activity is null");
            listener.onAdFailed(error);
            return;
        }

        IBasePlatformPosInfo platformPosInfo = params.getPlatformPosInfo();

        TTAdNative nativeAd = TTAdInitManager.getInstance().getAdNative(ad.getActivity());
        if (nativeAd == null) {
            ADXiluError error = ADXiluError.createError("csj", platformPosInfo.getPlatformPosId(), -1, "头条SDK createNative失败，可能初始化失败或初始化数据有误");
            listener.onAdFailed(error);
            return;
        }
        // The mediation slot carries the "show_adn_load_error_detail" extra set to true on both
        // load paths.
        MediationAdSlot.Builder adnBuild = new MediationAdSlot.Builder();
        adnBuild.setExtraObject("show_adn_load_error_detail", true);

        // Image size is fixed at 640x320 and the ad count comes from the adapter params.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdPositionUtil.parsePosId(platformPosInfo.getPlatformPosId()))
                .setSupportDeepLink(true)
                .setAdCount(params.getCount())
                .setImageAcceptedSize(640, 320)
                .setMediationAdSlot(adnBuild.build())
                .build();

        // Kept in a field so release() and the reuse check above can reach it.
        mNativeAdListener = new NativeAdListener(params.getPosId(), platformPosInfo.getPlatformPosId(), ad, listener, mPreLoadAdStratey);
        mNativeAdListener.setIsBidType(platformPosInfo.isBidType());
        nativeAd.loadFeedAd(adSlot, mNativeAdListener);
    }

    private void loadNativeExpress(ADXiluNativeAd ad, ADXiluAdapterParams params, ADXiluNativeAdListener listener) {
        // Reuse case for template ads: the existing listener rebuilds its ad info list instead of
        // loading again.
        if (mPreLoadAdStratey != null && mNativeExpressAdListener != null) {
            mNativeExpressAdListener.buildAdInfoList();
            return;
        }

        if (ad.getActivity() == null) {
            ADXiluError error = ADXiluError.createError("csj", params.getPlatformPosInfo().getPlatformPosId(), -1, "Activity is null");
            listener.onAdFailed(error);
            return;
        }

        IBasePlatformPosInfo platformPosInfo = params.getPlatformPosInfo();
        ADXiluInitConfig config = ADXiluSdk.getInstance().getConfig();
        // Filtering applies only when the SDK config exists, enables it, and TTAdUtil reports the
        // system version as unavailable.
        if (config != null && config.isFilterThirdQuestion() && TTAdUtil.unavailableSysVer()) {
            ADXiluError error = ADXiluError.createError("csj", platformPosInfo.getPlatformPosId(), -1, "过滤信息流广告，经过测试头条的模板广告在安卓5.1及以下版本的手机上可能存在兼容性问题");
            listener.onAdFailed(error);
            return;
        }

        // Template ads need an expected size from setLocalExtraParams(); without one the load
        // fails at once.
        if (ad.getLocalExtraParams() == null || ad.getLocalExtraParams().getAdSize() == null) {
            ADXiluError error = ADXiluError.createError("csj", platformPosInfo.getPlatformPosId(), -1, "头条信息流模板广告需要设置预期的size，请通过ADXiluNativeAd的setLocalExtraParams()方法进行相关设置");
            listener.onAdFailed(error);
            return;
        }

        ADXiluAdSize adSize = ad.getLocalExtraParams().getAdSize();
        // Only the width must be positive; a height of zero or less is allowed and is sent to CSJ
        // as 0.
        if (adSize.getWidth() <= 0) {
            ADXiluError error = ADXiluError.createError("csj", platformPosInfo.getPlatformPosId(), -1, "头条信息流模板广告ADXiluAdSize中的宽度必须大于0");
            listener.onAdFailed(error);
            return;
        }

        TTAdNative nativeAd = TTAdInitManager.getInstance().getAdNative(ad.getActivity());
        if (nativeAd == null) {
            ADXiluError error = ADXiluError.createError("csj", platformPosInfo.getPlatformPosId(), -1, "头条SDK createNative失败，可能初始化失败或初始化数据有误");
            listener.onAdFailed(error);
            return;
        }

        // The size is divided by this density for setExpressViewAcceptedSize, e.g. width 1080 at
        // density 3.0 gives 360, and height 0 stays 0.
        float initiallyDensity = ADXiluSdk.getInstance().getInitiallyDensity();
        MediationAdSlot.Builder adnBuild = new MediationAdSlot.Builder();
        adnBuild.setExtraObject("show_adn_load_error_detail", true);

        AdSlot adSlot = new AdSlot.Builder()
                // 广告位 ID
                .setCodeId(AdPositionUtil.parsePosId(platformPosInfo.getPlatformPosId()))
                .setSupportDeepLink(true)
                .setAdCount(params.getCount())
                .setExpressViewAcceptedSize((float) adSize.getWidth() / initiallyDensity, adSize.getHeight() <= 0 ? 0 : (float) adSize.getHeight() / initiallyDensity)
                .setImageAcceptedSize(640, 320)
                .setMediationAdSlot(adnBuild.build())
                .build();

        // Gets the undivided width and height plus the size reporter, unlike the accepted size in
        // the slot.
        mNativeExpressAdListener = new NativeExpressAdListener(params.getPosId(), adSize.getWidth(),
                adSize.getHeight(), ad, platformPosInfo.getPlatformPosId(), listener, mPreLoadAdStratey, mSizeReporter);
        mNativeExpressAdListener.setIsBidType(platformPosInfo.isBidType());
        nativeAd.loadNativeExpressAd(adSlot, mNativeExpressAdListener);
    }

    /**
     * Only stores state and never loads; bid() must follow for a request. Null or wrongly typed
     * entries keep the previous field values.
     */
    @Override
    public void init(IBasePlatformPosInfo platformPosInfo, String posId, ADXiluBidParams params) {
        if (params != null) {
            if (params.getAdapterParams() != null) {
                mAdapterParams = params.getAdapterParams();
            }
            if (params.getXiluAd() instanceof ADXiluNativeAd) {
                mAd = (ADXiluNativeAd) params.getXiluAd();
            }
            if (params.getListener() instanceof ADXiluNativeAdListener) {
                mAdListener = (ADXiluNativeAdListener) params.getListener();
            }
        }
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    /**
     * Bid path: if init supplied no adapter params, the strategy gets null info and load() returns
     * before any request.
     */
    @Override
    public void bid(ADXiluBidAdapterCallback adapterCallback) {
        IBasePlatformPosInfo platformPosInfo = null;
        String posId = null;
        if (mAdapterParams != null) {
            platformPosInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        // Replaces any earlier strategy; the "feed" tag identifies this ad type to the bid
        // strategy.
        mPreLoadAdStratey = new BidPreLoadAdStrategy(adapterCallback, platformPosInfo, posId, "feed");
        load();
    }
}
