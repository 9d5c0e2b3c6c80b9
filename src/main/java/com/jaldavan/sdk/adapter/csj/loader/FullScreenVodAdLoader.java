/*
 * Requests full-screen video ads from TTAdNative for an ADXiluFullScreenVodAd, sized to the whole
 * display of the ad's activity. init stores the ad, params and listener. bid installs a
 * BidPreLoadAdStrategy and runs loadAd with them, so init has to come first. The real request
 * creates a FullScreenVodAdListener that carries the strategy. A later loadAd with both fields set
 * just reports onAdReceive, and release drops both so the next loading starts over.
 */
package com.jaldavan.sdk.adapter.csj.loader;

import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.ADXiluFullScreenVodAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluFullScreenVodAdListener;
import com.jaldavan.sdk.adapter.csj.listener.FullScreenVodAdListener;
import com.jaldavan.sdk.adapter.csj.manager.TTAdInitManager;
import com.jaldavan.sdk.adapter.csj.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.csj.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.csj.utils.AdPositionUtil;
import com.jaldavan.sdk.adapter.csj.utils.TTAdUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 穿山甲头条全屏广告加载类
 */
public class FullScreenVodAdLoader implements ADXiluAdapterLoader<ADXiluFullScreenVodAd, ADXiluFullScreenVodAdListener>, ADXiluBidManager {

    /**
     * Set on each real request; paired with a non-null strategy it marks an ad already fetched
     * during bidding.
     */
    private FullScreenVodAdListener mAdListener;
    private PreLoadAdStrategy mPreLoadStrategy;//预加载策略
    private ADXiluAdapterParams mParams;
    private ADXiluFullScreenVodAd mAd;
    private ADXiluFullScreenVodAdListener mListener;

    @Override
    public void loadAd(ADXiluFullScreenVodAd ad, ADXiluAdapterParams params, ADXiluFullScreenVodAdListener listener) {
        // Bad input ends the call without any listener callback.
        if (ADXiluAdUtil.isReleased(ad) || params == null || params.getPlatformPosInfo() == null || listener == null) {
            return;
        }

        //判断是否是预加载状态，如果是则直接通知代码位已返回广告数据（广告已被预加载）
        if (mPreLoadStrategy != null && mAdListener != null) {
            //通知代码位已加载广告
            mAdListener.onAdReceive();
            return;
        }

        IBasePlatformPosInfo platformPosInfo = params.getPlatformPosInfo();
        ADXiluInitConfig initConfig = ADXiluSdk.getInstance().getConfig();
        // When filtering is enabled in the config and TTAdUtil reports an unsupported system
        // version, the request fails at once.
        if (initConfig != null && initConfig.isFilterThirdQuestion() && TTAdUtil.unavailableSysVer()) {
            listener.onAdFailed(ADXiluError.createError("csj", platformPosInfo.getPlatformPosId(), -1, "过滤FullScreen广告，经过测试头条的广告在安卓5.1及以下版本的手机上可能存在兼容性问题"));
            return;
        }

        TTAdNative adNative = TTAdInitManager.getInstance().getAdNative(ad.getActivity());
        if (adNative == null) {
            listener.onAdFailed(ADXiluError.createError("csj", platformPosInfo.getPlatformPosId(), -1, "头条SDK createNative失败，可能初始化失败或初始化数据有误"));
            return;
        }
        int width;
        int height;
        float density;
        // Size comes from the activity's own display metrics, not from local extra params or the
        // SDK's initial density.
        DisplayMetrics dm = ad.getActivity().getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        density = dm.density;

        MediationAdSlot.Builder builder = new MediationAdSlot.Builder();
        builder.setExtraObject("show_adn_load_error_detail", true);
        // The count is fixed at 1 whatever the params ask for. With 1080x2340 pixels at density
        // 3.0 the express size is 360x780 dp, while the image size stays in pixels. Any
        // orientation value other than 2 falls back to 1.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdPositionUtil.parsePosId(platformPosInfo.getPlatformPosId()))
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width / density, height / density)
                .setImageAcceptedSize(width, height)
                // 2 为横屏，1 为竖屏
                .setOrientation(2 == platformPosInfo.getScreenOrientation() ? 2 : 1)
                .setMediationAdSlot(builder.build())
                .build();
        // Unlike the draw listener, this one takes no size; the strategy is null unless the load
        // came from bid.
        mAdListener = new FullScreenVodAdListener(params.getPosId(), platformPosInfo.getPlatformPosId(), listener, mPreLoadStrategy);
        mAdListener.setIsBidType(platformPosInfo.isBidType());
        adNative.loadFullScreenVideoAd(adSlot, mAdListener);
    }

    @Override
    public void release() {
        // Both fields are released and nulled, so later loads go back to the SDK.
        if (mAdListener != null) {
            mAdListener.release();
            mAdListener = null;
        }
        if (mPreLoadStrategy != null) {
            mPreLoadStrategy.release();
            mPreLoadStrategy = null;
        }
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void init(IBasePlatformPosInfo platformPosInfo, String posId, ADXiluBidParams params) {
        // Only non-null, correctly typed parts overwrite the stored fields, so a partial call
        // keeps older values.
        if (params != null) {
            if (params.getAdapterParams() != null) {
                mParams = params.getAdapterParams();
            }

            if (params.getXiluAd() instanceof ADXiluFullScreenVodAd) {
                mAd = (ADXiluFullScreenVodAd) params.getXiluAd();
            }

            if (params.getListener() instanceof ADXiluFullScreenVodAdListener) {
                mListener = (ADXiluFullScreenVodAdListener) params.getListener();
            }
        }
    }

    @Override
    public void bid(ADXiluBidAdapterCallback callback) {
        // If init never supplied params, the strategy gets null position info.
        IBasePlatformPosInfo platformPosInfo = null;
        String posId = null;
        if (mParams != null) {
            platformPosInfo = mParams.getPlatformPosInfo();
            posId = mParams.getPosId();
        }

        // Assigned before loadAd so the listener created there holds this strategy.
        mPreLoadStrategy = new BidPreLoadAdStrategy(callback, platformPosInfo, posId, "fullscreenvod");
        loadAd(mAd, mParams, mListener);
    }
}
