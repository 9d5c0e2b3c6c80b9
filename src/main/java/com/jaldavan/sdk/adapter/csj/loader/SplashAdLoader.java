package com.jaldavan.sdk.adapter.csj.loader;

import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.adapter.ADXiluPreloadableLoader;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.adapter.csj.listener.CSJSplashAdListener;
import com.jaldavan.sdk.adapter.csj.listener.NativeExpressRenderSplashAdListener;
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
 * 穿山甲开屏广告加载类：普通开屏，或广告位类型为 "flow" 时以模板信息流渲染的开屏；支持竞价、并行请求和预加载
 */
public class SplashAdLoader implements ADXiluAdapterLoader<ADXiluSplashAd, ADXiluSplashAdListener>,
        ADXiluBidManager, ParallelAdLoadController, ADXiluPreloadableLoader {

    /**
     * Only one of the two listeners is created per load: mSplashAdListener by loadSplash,
     * mRenderSplashAdListener by loadFlow. Both stay set after the load so a later call can hand
     * on the ad.
     */
    private ADXiluSplashAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluSplashAdListener mAdListener;
    private CSJSplashAdListener mSplashAdListener;
    private NativeExpressRenderSplashAdListener mRenderSplashAdListener;
    private PreLoadAdStrategy mPreLoadAdStrategy;
    private boolean mIsPreloadMode;

    /**
     * Only stores the request objects. A value of the wrong type is ignored and the field keeps
     * its earlier value. platformPosInfo and posId are not read.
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

    /**
     * mPreLoadAdStrategy is left as it is, so after an earlier bid or parallel load this hands on
     * that ad instead of requesting again.
     */
    @Override
    public void loadAd(ADXiluSplashAd ad, ADXiluAdapterParams adapterParams, ADXiluSplashAdListener listener) {
        mAd = ad;
        mAdapterParams = adapterParams;
        mAdListener = listener;
        load();
    }

    /**
     * Relies on init having set mAdapterParams. Without it the strategy gets null position info,
     * and load returns before any request.
     */
    @Override
    public void bid(ADXiluBidAdapterCallback adapterCallback) {
        IBasePlatformPosInfo platformPosInfo = null;
        String posId = null;
        if (mAdapterParams != null) {
            platformPosInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(adapterCallback, platformPosInfo, posId, "splash");
        load();
    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String posId, ADXiluParallelCallback callback) {
        // callback is used without a check, so it must not be null.
        if (preLoadParams == null) {
            callback.onFailed("csj", "并行请求参数错误");
            return;
        }
        if (preLoadParams.getXiluAd() instanceof ADXiluSplashAd) {
            mAd = (ADXiluSplashAd) preLoadParams.getXiluAd();
        }
        mAdapterParams = preLoadParams.getAdapterParams();
        if (preLoadParams.getListener() instanceof ADXiluSplashAdListener) {
            mAdListener = (ADXiluSplashAdListener) preLoadParams.getListener();
        }
        mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(callback);
        load();
    }

    @Override
    public void setPreloadMode(boolean isPreload) {
        mIsPreloadMode = isPreload;
    }

    /**
     * Has effect only after a non-flow load created mSplashAdListener. For flow positions nothing
     * happens here.
     */
    @Override
    public void onBidWin() {
        if (mSplashAdListener != null) {
            mSplashAdListener.onAdSuccess();
        }
    }

    /**
     * Shared by loadAd, bid and parallelLoad. The position's ad type chooses the flow or the
     * splash path.
     */
    private void load() {
        // Returns silently when the ad is released, has no container, or a parameter is missing.
        if (ADXiluAdUtil.isReleased(mAd) || mAd.getContainer() == null || mAdapterParams == null
                || mAdapterParams.getPlatformPosInfo() == null || mAdListener == null) {
            // Nothing is reported to the listener or the strategy on this path.
            return;
        }
        IBasePlatformPosInfo platformPosInfo = mAdapterParams.getPlatformPosInfo();
        // With a strategy and a listener from the earlier request, the loaded ad is handed on
        // instead of loading again.
        if ("flow".equals(platformPosInfo.getAdType())) {
            if (mPreLoadAdStrategy != null && mRenderSplashAdListener != null) {
                mRenderSplashAdListener.showSplashAd();
            } else {
                loadFlow(platformPosInfo);
            }
        } else if (mPreLoadAdStrategy != null && mSplashAdListener != null) {
            mSplashAdListener.onAdSuccess();
        } else {
            loadSplash(platformPosInfo);
        }
    }

    private void loadSplash(IBasePlatformPosInfo platformPosInfo) {
        TTAdNative adNative = getAdNative(platformPosInfo);
        if (adNative == null) {
            return;
        }
        // Example: 1080x2340 px at density 3.0 gives a 360x780 dp template size, while the image
        // size stays 1080x2340 px.
        DisplayMetrics dm = mAd.getActivity().getResources().getDisplayMetrics();
        // 开屏铺满屏幕：模板尺寸单位为 dp，图片尺寸单位为 px
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdPositionUtil.parsePosId(platformPosInfo.getPlatformPosId()))
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(dm.widthPixels / dm.density, dm.heightPixels / dm.density)
                .setImageAcceptedSize(dm.widthPixels, dm.heightPixels)
                .setMediationAdSlot(createMediationAdSlot())
                .build();
        // A new listener for every request. The strategy is passed in and is null for a plain
        // loadAd.
        mSplashAdListener = new CSJSplashAdListener(mAdapterParams.getPosId(), platformPosInfo.getPlatformPosId(),
                mAdListener, mPreLoadAdStrategy);
        mSplashAdListener.setIsBidType(platformPosInfo.isBidType());
        mSplashAdListener.setPreloadMode(mIsPreloadMode);
        // The position's platform timeout is narrowed to int for the SDK call.
        adNative.loadSplashAd(adSlot, mSplashAdListener, (int) mAd.getPlatformTimeout(mAdapterParams.getPosId()));
    }

    /**
     * 加载模板信息流，渲染为开屏
     */
    private void loadFlow(IBasePlatformPosInfo platformPosInfo) {
        TTAdNative adNative = getAdNative(platformPosInfo);
        if (adNative == null) {
            return;
        }
        // Example: 1080 px at density 3.0 gives a template width of 360 dp.
        DisplayMetrics dm = mAd.getActivity().getResources().getDisplayMetrics();
        // 屏幕宽度，高度为 0 时由广告决定
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdPositionUtil.parsePosId(platformPosInfo.getPlatformPosId()))
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(dm.widthPixels / dm.density, 0)
                .setImageAcceptedSize(640, 320)
                .setMediationAdSlot(createMediationAdSlot())
                .build();
        // Unlike the splash path, this listener gets the activity and the container. load later
        // shows the ad through it with showSplashAd.
        mRenderSplashAdListener = new NativeExpressRenderSplashAdListener(mAd.getActivity(), mAd.getContainer(),
                mAdapterParams.getPosId(), platformPosInfo.getPlatformPosId(), mAdListener, mPreLoadAdStrategy);
        mRenderSplashAdListener.setIsBidType(platformPosInfo.isBidType());
        adNative.loadNativeExpressAd(adSlot, mRenderSplashAdListener);
    }

    /**
     * Reports the failure to the listener when the SDK is not initialised.
     */
    private TTAdNative getAdNative(IBasePlatformPosInfo platformPosInfo) {
        TTAdNative adNative = TTAdInitManager.getInstance().getAdNative(mAd.getActivity());
        if (adNative == null) {
            // -1 marks a missing TTAdNative. Callers return without loading once this has been
            // reported.
            mAdListener.onAdFailed(ADXiluError.createError("csj", platformPosInfo.getPlatformPosId(), -1, "头条SDK createNative失败，可能初始化失败或初始化数据有误"));
        }
        return adNative;
    }

    /**
     * Both splash paths attach this extra so the mediation layer includes the ad network's load
     * error detail.
     */
    private static MediationAdSlot createMediationAdSlot() {
        MediationAdSlot.Builder builder = new MediationAdSlot.Builder();
        builder.setExtraObject("show_adn_load_error_detail", true);
        return builder.build();
    }

    /**
     * Listeners are released first, then the request references are dropped, then the strategy.
     * After this, onBidWin does nothing.
     */
    @Override
    public void release() {
        if (mSplashAdListener != null) {
            mSplashAdListener.release();
            mSplashAdListener = null;
        }
        if (mRenderSplashAdListener != null) {
            mRenderSplashAdListener.release();
            mRenderSplashAdListener = null;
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
