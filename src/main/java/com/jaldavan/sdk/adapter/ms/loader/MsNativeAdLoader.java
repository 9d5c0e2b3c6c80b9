/*
 * Adapts feed ads to the SDK's RecyclerMixAdLoader and picks an express-rendered or a
 * self-rendered listener from the position's render type. loadAd, the init-then-bid pair and
 * parallelLoad all fill the same ad, params and listener fields and call innerLoad. innerLoad
 * routes render type 1 to loadNativeExpress and everything else to loadNative. Each of those
 * either replays onAdReceive on the listener left by an earlier preload, or builds a new listener
 * and a SDK request for the configured count. Of the two listeners, only the express listener
 * receives the size reporter.
 */
package com.jaldavan.sdk.adapter.ms.loader;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.recycler.RecyclerMixAdLoader;
import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSizeReporter;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluAdapterSizeListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.adapter.ms.listener.NativeAdListener;
import com.jaldavan.sdk.adapter.ms.listener.NativeExpressAdListener;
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

public class MsNativeAdLoader implements ADXiluAdapterLoader<ADXiluNativeAd, ADXiluNativeAdListener>, ADXiluBidManager, ParallelAdLoadController {

    private ADXiluNativeAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluNativeAdListener mAdListener;

    /**
     * Which of these two gets created depends on the render type at load time. Each load method
     * checks only its own listener before replaying, so a preload made under one render type is
     * not replayed under the other.
     */
    private NativeAdListener mNativeListener;
    private NativeExpressAdListener mNativeExpressListener;
    private PreLoadAdStrategy mPreLoadAdStrategy;

    /**
     * Shared by both render paths and replaced by each new request.
     */
    private RecyclerMixAdLoader recyclerAdLoader;

    /**
     * Lives as long as the loader. loadAd and parallelLoad bind the ad to it, setSizeListener
     * binds an outside listener and release unbinds it. The init-then-bid path does not bind the
     * ad.
     */
    private final ADXiluAdapterSizeReporter mSizeReporter = new ADXiluAdapterSizeReporter();

    @Override
    public void loadAd(ADXiluNativeAd ad, ADXiluAdapterParams adapterParams, ADXiluNativeAdListener listener) {
        this.mAd = ad;
        this.mAdapterParams = adapterParams;
        this.mAdListener = listener;
        mSizeReporter.bind(ad);
        load();
    }

    /**
     * Binds to the same reporter object that loadNativeExpress passes to NativeExpressAdListener.
     * The self-render path never receives it.
     */
    public void setSizeListener(ADXiluAdapterSizeListener listener) {
        mSizeReporter.bind(listener);
    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void release() {
        mSizeReporter.unbind();
        if (mNativeExpressListener != null) {
            mNativeExpressListener.release();
            mNativeExpressListener = null;
        }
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
    }

    @Override
    public void init(IBasePlatformPosInfo adPosInfo, String sdkSupplier, ADXiluBidParams params) {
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
    public void bid(ADXiluBidAdapterCallback callback) {
        IBasePlatformPosInfo platformPosInfo = null;
        String posId = null;
        if (mAdapterParams != null) {
            platformPosInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        // The bid strategy is tagged "feed". Without adapter params innerLoad returns at its null
        // check, so the callback is not invoked from this path.
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(callback, platformPosInfo, posId, "feed");
        load();
    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String sdkSupplier, ADXiluParallelCallback parallelCallback) {
        if (preLoadParams != null) {
            if (preLoadParams.getXiluAd() instanceof ADXiluNativeAd) {
                this.mAd = (ADXiluNativeAd) preLoadParams.getXiluAd();
            }
            this.mAdapterParams = preLoadParams.getAdapterParams();
            if (preLoadParams.getListener() instanceof ADXiluNativeAdListener) {
                this.mAdListener = (ADXiluNativeAdListener) preLoadParams.getListener();
            }

            this.mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(parallelCallback);
            // Bound here as in loadAd, so the size reporter follows the ad being preloaded.
            mSizeReporter.bind(mAd);
            load();
        }else {
            parallelCallback.onFailed("ms", "并行请求参数错误");
        }
    }

    private void load() {
        innerLoad();
    }


    private void innerLoad() {
        // mAd is dereferenced before any null check, so a native ad must already have been set by
        // init, loadAd or parallelLoad.
        if (!mAd.isReleased()) {
            if (mAdapterParams == null || mAdapterParams.getPlatform() == null || mAdapterParams.getPlatformPosInfo() == null
                    || mAdListener == null) {
                return;
            }
            String posId = mAdapterParams.getPosId();
            String platformId = mAdapterParams.getPlatformPosInfo().getPlatformPosId();
            // Becomes the SDK fetch count, so one request can ask for several feed ads.
            int count = mAdapterParams.getCount();
            int renderType = mAdapterParams.getPlatformPosInfo().getRenderType();
            // Only render type 1 selects express rendering; 0 and any other value fall through to
            // self-render.
            if (1 == renderType) {
                loadNativeExpress(posId, platformId, count, mAd.isMute(), mAdListener);
            } else {
                loadNative(posId, platformId, count, mAd.isMute(), mAdListener);
            }
        }

    }


    private void loadNativeExpress(String posId, String platformId, int count, boolean isMute,
                                   ADXiluNativeAdListener adxiluNativeAdListener) {
        // Replays only when this call follows a preload and that preload created an express
        // listener. Otherwise a fresh listener and request replace the previous ones.
        if (mPreLoadAdStrategy != null && mNativeExpressListener != null) {
            mNativeExpressListener.onAdReceive();
        } else {
            // Built with the current strategy, which is null on a plain loadAd.
            mNativeExpressListener = new NativeExpressAdListener(platformId, adxiluNativeAdListener,
                            posId, mPreLoadAdStrategy, isMute, mSizeReporter);
            mNativeExpressListener.setIsBidType(mAdapterParams.getPlatformPosInfo().isBidType());
            MsAdSlot msAdSlot = new MsAdSlot.Builder()
                    .setFetchCount(count)
                    .setPid(AdPositionUtil.parsePlatformPosId(platformId))
                    .setVideoMute(isMute)
                    .build();
            // Uses the ad's Context, whereas the interstitial and reward loaders pass an Activity.
            recyclerAdLoader = new RecyclerMixAdLoader(mAd.getContext(), msAdSlot, mNativeExpressListener);
            recyclerAdLoader.loadAd();
        }

    }


    private void loadNative(String posId, String platformId, int count, boolean isMute,
                            ADXiluNativeAdListener adxiluNativeAdListener) {
        // Applies the same replay rule as the express path, checked against the self-render
        // listener.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
        } else {
            // Gets the mute flag and strategy but no size reporter.
            mNativeListener = new NativeAdListener(posId, platformId, adxiluNativeAdListener,
                     mPreLoadAdStrategy, isMute);
            mNativeListener.setIsBidType(mAdapterParams.getPlatformPosInfo().isBidType());
            MsAdSlot msAdSlot = new MsAdSlot.Builder()
                    .setFetchCount(count)
                    .setPid(AdPositionUtil.parsePlatformPosId(platformId))
                    .setVideoMute(isMute)
                    .build();
            recyclerAdLoader = new RecyclerMixAdLoader(mAd.getContext(), msAdSlot, mNativeListener);
            recyclerAdLoader.loadAd();
        }

    }

}
