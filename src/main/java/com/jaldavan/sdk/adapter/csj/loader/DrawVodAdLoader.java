/*
 * Requests Draw-feed express ads from TTAdNative for an ADXiluDrawVodAd, either straight from
 * loadAd or as part of a bid. For bidding, init stores the ad, adapter params and listener. bid
 * then installs a BidPreLoadAdStrategy and runs loadAd with those stored values, so init has to
 * come first. That request builds a DrawVodAdListener holding the strategy. A later loadAd that
 * finds both fields set only signals onAdReceive instead of loading again, and release clears both
 * so the next loadAd starts a fresh request.
 */
package com.jaldavan.sdk.adapter.csj.loader;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.ADXiluDrawVodAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.entity.ADXiluAdSize;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodAdListener;
import com.jaldavan.sdk.adapter.csj.listener.DrawVodAdListener;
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
 * 穿山甲头条Draw模板广告加载类
 */
public class DrawVodAdLoader implements ADXiluAdapterLoader<ADXiluDrawVodAd, ADXiluDrawVodAdListener>,
        ADXiluBidManager {

    /**
     * Replaced on every real request; when it is set together with mPreLoadStrategy, loadAd treats
     * the ad as already fetched.
     */
    private DrawVodAdListener mNativeAdListener;
    private PreLoadAdStrategy mPreLoadStrategy;//预加载策略
    /**
     * These three are filled by init and replayed by bid into loadAd.
     */
    private ADXiluAdapterParams mParams;
    private ADXiluDrawVodAd mAd;
    private ADXiluDrawVodAdListener mListener;

    @Override
    public void loadAd(ADXiluDrawVodAd ad, ADXiluAdapterParams params, ADXiluDrawVodAdListener listener) {
        // Invalid input returns silently, so no listener callback fires and the caller gets
        // neither success nor failure.
        if (ADXiluAdUtil.isReleased(ad) || params == null || params.getPlatformPosInfo() == null || listener == null) {
            return;
        }

        //判断是否是预加载状态，如果是则直接通知代码位已返回广告数据（广告已被预加载）
        if (mPreLoadStrategy != null && mNativeAdListener != null) {
            //通知代码位已加载广告
            mNativeAdListener.onAdReceive();
            return;
        }

        IBasePlatformPosInfo platformPosInfo = params.getPlatformPosInfo();
        ADXiluInitConfig initConfig = ADXiluSdk.getInstance().getConfig();
        // When the SDK config asks for filtering and TTAdUtil reports an unsupported system
        // version, the load fails before the SDK is reached.
        if (initConfig != null && initConfig.isFilterThirdQuestion() && TTAdUtil.unavailableSysVer()) {
            listener.onAdFailed(ADXiluError.createError("csj", platformPosInfo.getPlatformPosId(), -1, "过滤Draw广告，经过测试头条的广告在安卓5.1及以下版本的手机上可能存在兼容性问题"));
            return;
        }
        // The expected view size comes only from the ad's local extra params, so there is nothing
        // to derive the slot size from without it.
        if (ad.getLocalExtraParams() == null || ad.getLocalExtraParams().getAdSize() == null) {
            listener.onAdFailed(ADXiluError.createError("csj", platformPosInfo.getPlatformPosId(), -1, "头条DrawVod模板广告需要设置预期的size，请通过ADXiluDrawVodAd的setLocalExtraParams()方法进行相关设置"));
            return;
        }

        ADXiluAdSize adSize = ad.getLocalExtraParams().getAdSize();
        // Only negative sizes are rejected, so a zero width or height passes this check.
        if (adSize.getWidth() < 0 || adSize.getHeight() < 0) {
            listener.onAdFailed(ADXiluError.createError("csj", platformPosInfo.getPlatformPosId(), -1, "头条DrawVod模板广告ADXiluAdSize中的宽高都必须大于0"));
            return;
        }

        TTAdNative adNative = TTAdInitManager.getInstance().getAdNative(ad.getActivity());
        if (adNative == null) {
            listener.onAdFailed(ADXiluError.createError("csj", platformPosInfo.getPlatformPosId(), -1, "头条SDK createNative失败，可能初始化失败或初始化数据有误"));
            return;
        }

        // Sizes are held in pixels and divided by the SDK's initial density to get dp, for example
        // width 1080 at density 3.0 becomes 360.
        float initiallyDensity = ADXiluSdk.getInstance().getInitiallyDensity();
        MediationAdSlot.Builder builder = new MediationAdSlot.Builder();
        // Asks the mediation layer to report detailed ad-network load errors.
        builder.setExtraObject("show_adn_load_error_detail", true);
        // A zero height is sent as 0 rather than divided; the ad count comes from the adapter
        // params.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdPositionUtil.parsePosId(platformPosInfo.getPlatformPosId()))
                .setSupportDeepLink(true)
                .setAdCount(params.getCount())
                .setExpressViewAcceptedSize(adSize.getWidth() / initiallyDensity, adSize.getHeight() <= 0 ? 0 : adSize.getHeight() / initiallyDensity)
                .setImageAcceptedSize(640, 320)
                .setMediationAdSlot(builder.build())
                .build();
        // The listener gets the original pixel size, the ad and the strategy, which is null unless
        // this call came from bid.
        mNativeAdListener = new DrawVodAdListener(params.getPosId(), adSize.getWidth(), adSize.getHeight(), ad, platformPosInfo.getPlatformPosId(), listener, mPreLoadStrategy);
        mNativeAdListener.setIsBidType(platformPosInfo.isBidType());
        //用于设置原生广告参数的时候，width和height表示广告显示的view的大小，单位是dp
        adNative.loadExpressDrawFeedAd(adSlot, mNativeAdListener);
    }

    @Override
    public void release() {
        // Both fields are released and nulled, so a following loadAd no longer takes the preloaded
        // branch.
        if (mNativeAdListener != null) {
            mNativeAdListener.release();
            mNativeAdListener = null;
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
        // Each part is stored only when present and of the draw type; otherwise the earlier value
        // stays in place.
        if (params != null) {
            if (params.getAdapterParams() != null) {
                mParams = params.getAdapterParams();
            }

            if (params.getXiluAd() instanceof ADXiluDrawVodAd) {
                mAd = (ADXiluDrawVodAd) params.getXiluAd();
            }

            if (params.getListener() instanceof ADXiluDrawVodAdListener) {
                mListener = (ADXiluDrawVodAdListener) params.getListener();
            }
        }
    }

    @Override
    public void bid(ADXiluBidAdapterCallback callback) {
        // If init never supplied params, the strategy is built with null position info.
        IBasePlatformPosInfo platformPosInfo = null;
        String posId = null;
        if (mParams != null) {
            platformPosInfo = mParams.getPlatformPosInfo();
            posId = mParams.getPosId();
        }

        // The strategy must be set before loadAd so the new listener is created with it.
        mPreLoadStrategy = new BidPreLoadAdStrategy(callback, platformPosInfo, posId, "drawvod");
        loadAd(mAd, mParams, mListener);
    }
}
