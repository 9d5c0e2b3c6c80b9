package com.jaldavan.sdk.adapter.csj.loader;

import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.jaldavan.sdk.ad.ADXiluInterstitialAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.adapter.csj.listener.Interstitial2AdListener;
import com.jaldavan.sdk.adapter.csj.manager.TTAdInitManager;
import com.jaldavan.sdk.adapter.csj.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.csj.strategy.ParallelPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.csj.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.csj.utils.AdPositionUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;
import com.jaldavan.sdk.parallel.interf.ADXiluPreLoadParams;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 穿山甲插屏广告加载类：以全屏视频请求，支持竞价和并行请求
 */
public class InterstitialAdLoader implements ADXiluAdapterLoader<ADXiluInterstitialAd, ADXiluInterstitialAdListener>,
        ADXiluBidManager, ParallelAdLoadController {

    private ADXiluInterstitialAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluInterstitialAdListener mAdListener;
    private Interstitial2AdListener mNativeListener;
    private PreLoadAdStrategy mPreLoadAdStrategy;

    @Override
    public void init(IBasePlatformPosInfo platformPosInfo, String posId, ADXiluBidParams params) {
        // mAdapterParams is always overwritten, even with null. mAd and mAdListener change only on
        // a matching type.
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
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String posId, ADXiluParallelCallback callback) {
        // callback must be non-null. Null params fail at once through it.
        if (preLoadParams == null) {
            callback.onFailed("csj", "并行请求参数错误");
            return;
        }
        if (preLoadParams.getXiluAd() instanceof ADXiluInterstitialAd) {
            mAd = (ADXiluInterstitialAd) preLoadParams.getXiluAd();
        }
        mAdapterParams = preLoadParams.getAdapterParams();
        if (preLoadParams.getListener() instanceof ADXiluInterstitialAdListener) {
            mAdListener = (ADXiluInterstitialAdListener) preLoadParams.getListener();
        }
        // From here on, load() and its listener report through the parallel strategy.
        mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(callback);
        load();
    }

    @Override
    public void loadAd(ADXiluInterstitialAd ad, ADXiluAdapterParams adapterParams, ADXiluInterstitialAdListener listener) {
        // All three fields are replaced. Any strategy from an earlier bid or parallel load stays
        // in place.
        mAd = ad;
        mAdapterParams = adapterParams;
        mAdListener = listener;
        load();
    }

    @Override
    public void bid(ADXiluBidAdapterCallback callback) {
        // Without an earlier init, platformPosInfo and posId are null here. load() then returns at
        // its first check.
        IBasePlatformPosInfo platformPosInfo = null;
        String posId = null;
        if (mAdapterParams != null) {
            platformPosInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(callback, platformPosInfo, posId, "interstitial");
        load();
    }

    private void load() {
        // Missing state returns without telling anyone, including the strategy's callback.
        if (ADXiluAdUtil.isReleased(mAd) || mAdapterParams == null || mAdapterParams.getPlatformPosInfo() == null
                || mAdListener == null) {
            return;
        }
        // With a strategy and a listener from the earlier request, the loaded ad is handed on
        // instead of loading again.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            // The stored listener gets both events, in this order, instead of a new request.
            mNativeListener.onAdReceive();
            mNativeListener.onAdReady();
            return;
        }
        IBasePlatformPosInfo platformPosInfo = mAdapterParams.getPlatformPosInfo();
        TTAdNative adNative = TTAdInitManager.getInstance().getAdNative(mAd.getActivity());
        if (adNative == null) {
            mAdListener.onAdFailed(ADXiluError.createError("csj", platformPosInfo.getPlatformPosId(), -1, "头条SDK createNative失败，可能初始化失败或初始化数据有误"));
            return;
        }
        // Express size is in dp, image size in pixels. Example: a 1080x2340 px screen at density
        // 2.75 asks for about 392.7x850.9 dp and 1080x2340 px.
        DisplayMetrics dm = mAd.getActivity().getResources().getDisplayMetrics();
        MediationAdSlot.Builder builder = new MediationAdSlot.Builder();
        builder.setExtraObject("show_adn_load_error_detail", true);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdPositionUtil.parsePosId(platformPosInfo.getPlatformPosId()))
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(dm.widthPixels / dm.density, dm.heightPixels / dm.density)
                .setImageAcceptedSize(dm.widthPixels, dm.heightPixels)
                // 2 为横屏，1 为竖屏
                .setOrientation(2 == platformPosInfo.getScreenOrientation() ? 2 : 1)
                .setMediationAdSlot(builder.build())
                .build();
        // The listener gets the current strategy. This is null for a plain loadAd unless a bid or
        // parallel load set one earlier.
        mNativeListener = new Interstitial2AdListener(mAdapterParams.getPosId(), platformPosInfo.getPlatformPosId(),
                mAdListener, mPreLoadAdStrategy);
        mNativeListener.setIsBidType(platformPosInfo.isBidType());
        // Interstitials are requested as full-screen video ads.
        adNative.loadFullScreenVideoAd(adSlot, mNativeListener);
    }

    @Override
    public void release() {
        // The listener is released before the strategy. Both are nulled, so a later load starts a
        // fresh request.
        if (mNativeListener != null) {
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
    public void onPaused() {
    }

    @Override
    public void onResumed() {
    }
}
