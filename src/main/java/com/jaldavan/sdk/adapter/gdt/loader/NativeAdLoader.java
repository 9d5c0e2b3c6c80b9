/*
 * Loads native ads from the platform SDK for one ad slot, either as template (express) ads or as
 * self-rendered ads, depending on the slot's render type. The caller's ad object, adapter params
 * and listener reach the fields through init, parallelLoad or loadAd. Every request then goes
 * through load(), which checks them before picking a path. A preload strategy set by parallelLoad
 * or bid is handed to the platform listener, and a later load reuses that listener instead of
 * sending a new request. The size reporter is shared with both kinds of platform listener, and
 * release clears all of this state.
 */
package com.jaldavan.sdk.adapter.gdt.loader;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSizeReporter;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.entity.ADXiluAdSize;
import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.listener.ADXiluAdapterSizeListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.adapter.gdt.listener.NativeAdListener;
import com.jaldavan.sdk.adapter.gdt.listener.NativeExpressAdListener;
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

public class NativeAdLoader implements ADXiluAdapterLoader<ADXiluNativeAd, ADXiluNativeAdListener>, ADXiluBidManager, ParallelAdLoadController {
    private ADXiluNativeAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluNativeAdListener mAdListener;

    private NativeExpressAdListener mNativeExpressListener;
    private NativeAdListener mNativeListener;

    /**
     * Set by parallelLoad or bid; while it and a platform listener both exist, later loads report
     * the existing result rather than requesting again.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;

    /**
     * Bound to the ad on each loadAd or parallelLoad and to an outside size listener through
     * setSizeListener, and handed to both kinds of platform listener.
     */
    private final ADXiluAdapterSizeReporter mSizeReporter = new ADXiluAdapterSizeReporter();

    /**
     * Only stores state and starts no request; the ad and listener keep their old values when the
     * params hold the wrong types, while the adapter params are always replaced.
     */
    @Override
    public void init(IBasePlatformPosInfo basePlatformPosInfo, String posId, ADXiluBidParams params) {
        if (params != null) {
            if (params.getXiluAd() instanceof ADXiluNativeAd) {
                this.mAd = (ADXiluNativeAd) params.getXiluAd();
            }
            this.mAdapterParams = params.getAdapterParams();
            if (params.getListener() instanceof ADXiluNativeAdListener) {
                this.mAdListener = (ADXiluNativeAdListener) params.getListener();
            }
        }
    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String unionPlatformName, final ADXiluParallelCallback callback) {
        if (preLoadParams != null) {
            if (preLoadParams.getXiluAd() instanceof ADXiluNativeAd) {
                this.mAd = (ADXiluNativeAd) preLoadParams.getXiluAd();
            }
            this.mAdapterParams = preLoadParams.getAdapterParams();
            if (preLoadParams.getListener() instanceof ADXiluNativeAdListener) {
                this.mAdListener = (ADXiluNativeAdListener) preLoadParams.getListener();
            }
            // The strategy must exist before load runs, so the new platform listener is built with
            // it and the reuse checks in the load paths see it.
            this.mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(callback);
            mSizeReporter.bind(mAd);
            load();
        } else {
            // Null parameters are reported to the callback as a failure at once, and nothing is
            // loaded.
            callback.onFailed("gdt", "并行请求参数错误");
        }
    }

    @Override
    public void loadAd(ADXiluNativeAd ad, ADXiluAdapterParams adapterParams, ADXiluNativeAdListener listener) {
        this.mAd = ad;
        this.mAdapterParams = adapterParams;
        this.mAdListener = listener;
        mSizeReporter.bind(mAd);
        load();
    }

    public void setSizeListener(ADXiluAdapterSizeListener listener) {
        mSizeReporter.bind(listener);
    }

    @Override
    public void onResumed() {
        // Only the self-rendered listener is resumed; the template listener gets no resume call
        // here.
        if (mNativeListener != null) {
            mNativeListener.resume();
        }
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void release() {
        // Unbinds the reporter first, then releases and nulls each platform listener and the
        // strategy, so no earlier listener is left for a later load to reuse.
        mSizeReporter.unbind();
        if (mNativeExpressListener != null) {
            mNativeExpressListener.release();
            mNativeExpressListener = null;
        }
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

    /*
     * 竞价
     */
    @Override
    public void bid(ADXiluBidAdapterCallback callback) {
        // Slot info and id come from the params stored by init or an earlier load; without them
        // the strategy gets nulls and load returns at its guard without requesting.
        IBasePlatformPosInfo basePlatformPosInfo = null;
        String posId = null;
        if (mAdapterParams != null) {
            basePlatformPosInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(callback, basePlatformPosInfo, posId);
        load();
    }


    private void load() {
        // A released ad, missing params, slot info or listener make load return silently, with no
        // callback to the listener or the strategy.
        if (ADXiluAdUtil.isReleased(mAd)) {
            return;
        }
        if (mAdapterParams == null || mAdapterParams.getPlatform() == null
                || mAdapterParams.getPlatformPosInfo() == null
                || mAdListener == null) {
            return;
        }
        IBasePlatformPosInfo basePlatformPosInfo = mAdapterParams.getPlatformPosInfo();
        int renderType = basePlatformPosInfo.getRenderType();
        // Render type 2 selects the self-rendered request; any other value takes the template
        // request.
        if (2 == renderType) {
            loadNative(mAd, basePlatformPosInfo, mAdapterParams.getCount(), mAdListener);
        } else {
            loadNativeExpress(mAd, mAdapterParams.getPosId(), basePlatformPosInfo, mAdapterParams.getCount(), mAdListener);
        }
    }


    /*
     * 模板广告
     */
    private void loadNativeExpress(final ADXiluNativeAd alphNativeAd, String alphPosId, IBasePlatformPosInfo basePlatformPosInfo, int count, final ADXiluNativeAdListener baseNativeListener) {
        // With a strategy set and a template listener left from an earlier load, for example a bid
        // after a parallel load, the existing listener's onAdReceive runs again instead of a new
        // request.
        if (mPreLoadAdStrategy != null && mNativeExpressListener != null) {
            mNativeExpressListener.onAdReceive();
            return;
        }

        ADXiluExtraParams localExtra = alphNativeAd.getLocalExtraParams();
        // These defaults stay for any side whose configured size is missing or not positive.
        int targetWidth = -1;
        int targetHeight = -2;
        if (localExtra != null && localExtra.getAdSize() != null) {
            ADXiluAdSize mAdSize = localExtra.getAdSize();
            float density = ADXiluSdk.getInstance().getInitiallyDensity();
            if (mAdSize.getWidth() > 0) {
                // The configured size is divided by the SDK's initial density and truncated; for
                // example 1080 at density 3.0 gives 360, and 1000 at 3.0 gives 333.
                targetWidth = (int) (mAdSize.getWidth() / density);
            }
            if (mAdSize.getHeight() > 0) {
                targetHeight = (int) (mAdSize.getHeight() / density);
            }
        }
        // A new listener is built for each request and replaces the field, so it becomes the one
        // that later reuse checks and release act on.
        mNativeExpressListener = new NativeExpressAdListener(alphPosId, basePlatformPosInfo.getPlatformPosId(), baseNativeListener, mPreLoadAdStrategy, mSizeReporter);
        mNativeExpressListener.setIsBidType(basePlatformPosInfo.isBidType());
        // The slot id is parsed from the platform position id; the video options set next mute
        // autoplay and the detail page whenever the ad is muted, and the count from the adapter
        // params sets how many ads loadAD asks for.
        NativeExpressAD mNativeExpressAD = new NativeExpressAD(alphNativeAd.getActivity(), new ADSize(targetWidth, targetHeight), AdPositionUtil.parsePlatformPosId(basePlatformPosInfo.getPlatformPosId()), mNativeExpressListener);
        //设置广告播放时的相关参数
        mNativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(alphNativeAd.isMute())
                .setDetailPageMuted(alphNativeAd.isMute())
                .build());
        //请求广告，调用成功后，广告数据会回传到广告展示的回调接口
        mNativeExpressAD.loadAD(count);
    }

    /*
     * 自渲染广告
     */
    private void loadNative(ADXiluNativeAd alphNativeAd, IBasePlatformPosInfo basePlatformPosInfo,
                            int count, ADXiluNativeAdListener baseNativeListener) {
        // Same reuse rule as the template path: with a strategy and an existing self-rendered
        // listener, onAdReceive runs again instead of loading.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
            return;
        }
        // Unlike the template listener, this one also receives the ad object.
        mNativeListener = new NativeAdListener(mAdapterParams.getPosId(), alphNativeAd, basePlatformPosInfo.getPlatformPosId(), baseNativeListener, mPreLoadAdStrategy, mSizeReporter);
        mNativeListener.setIsBidType(basePlatformPosInfo.isBidType());
        // No size is computed for self-rendered ads; only the parsed slot id and the listener go
        // into the request, and the count goes to loadData.
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(alphNativeAd.getActivity(), AdPositionUtil.parsePlatformPosId(basePlatformPosInfo.getPlatformPosId()), mNativeListener);
        //请求广告，调用成功后，广告数据会回传到广告展示的回调接口
        nativeUnifiedAD.loadData(count);
    }
}
