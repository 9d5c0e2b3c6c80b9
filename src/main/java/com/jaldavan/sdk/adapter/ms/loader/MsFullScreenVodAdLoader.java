/*
 * Loads full-screen video ads from the platform through three entry paths: plain loadAd, bid after
 * init, and parallelLoad. Each path stores the ad, params and listener, then calls load. load
 * checks the required fields and hands off to innerLoad. innerLoad either starts a fresh platform
 * request through a new FullScreenVodAdListener, or, when a strategy and a listener are left from
 * an earlier preload, calls onAdReceive on that listener to deliver the cached ad. release clears
 * the references and destroys the platform loader.
 */
package com.jaldavan.sdk.adapter.ms.loader;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.fullscreenvideo.FullScreenVideoAdLoader;
import com.jaldavan.sdk.ad.ADXiluFullScreenVodAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluFullScreenVodAdListener;
import com.jaldavan.sdk.adapter.ms.listener.FullScreenVodAdListener;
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

public class MsFullScreenVodAdLoader implements ADXiluAdapterLoader<ADXiluFullScreenVodAd,
        ADXiluFullScreenVodAdListener>, ADXiluBidManager, ParallelAdLoadController {
    private ADXiluFullScreenVodAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluFullScreenVodAdListener mAdListener;

    /**
     * Kept so that release can destroy it; replaced on each fresh request.
     */
    private FullScreenVideoAdLoader videoAdLoader;

    /**
     * Non-null after the first request; together with a strategy, it marks a preloaded result that
     * is waiting to be delivered.
     */
    private FullScreenVodAdListener mNativeListener;

    /**
     * Set only by bid or parallelLoad; a plain loadAd leaves it null, so the native listener
     * reports straight to the outer listener.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;

    @Override
    public void loadAd(ADXiluFullScreenVodAd xiluAd,
                       ADXiluAdapterParams adapterParams,
                       ADXiluFullScreenVodAdListener listener) {
        // After an earlier bid or parallelLoad, these overwrite the stored values, and load takes
        // the preload shortcut in innerLoad.
        mAd = xiluAd;
        mAdapterParams = adapterParams;
        mAdListener = listener;
        load();
    }

    @Override
    public void release() {
        // The native listener is released first, then the references to the outer ad, params and
        // listener are cleared.
        if (mNativeListener != null) {
            mNativeListener.release();
            mNativeListener = null;
        }
        // 切断 xilu sdk 的引用
        mAd = null;
        mAdapterParams = null;
        mAdListener = null;
        // Destroys the platform loader only if a request was started.
        if (videoAdLoader != null) {
            videoAdLoader.destroy();
        }
    }

    @Override
    public void init(IBasePlatformPosInfo platformPosInfo, String posId, ADXiluBidParams xiluBidParams) {
        if (xiluBidParams != null) {
            if (xiluBidParams.getXiluAd() instanceof ADXiluFullScreenVodAd) {
                mAd = (ADXiluFullScreenVodAd)xiluBidParams.getXiluAd();
            }
            mAdapterParams = xiluBidParams.getAdapterParams();
            if (xiluBidParams.getListener() instanceof ADXiluFullScreenVodAdListener) {
                mAdListener = (ADXiluFullScreenVodAdListener)xiluBidParams.getListener();
            }
        }
    }

    @Override
    public void bid(ADXiluBidAdapterCallback bidCb) {
        // If init has not set mAdapterParams, the strategy is built with a null position info and
        // a null id.
        String posId = null;
        IBasePlatformPosInfo platformPosInfo = null;
        if (mAdapterParams != null) {
            platformPosInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }

        // The strategy wraps bidCb, so the first ready or error result goes to the bid callback
        // instead of the outer listener.
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(bidCb, platformPosInfo, posId, "fullscreenvod");
        load();
    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String posId, ADXiluParallelCallback cb) {
        if (preLoadParams != null) {
            if (preLoadParams.getXiluAd() instanceof ADXiluFullScreenVodAd) {
                mAd = (ADXiluFullScreenVodAd) preLoadParams.getXiluAd();
            }
            mAdapterParams = preLoadParams.getAdapterParams();
            if (preLoadParams.getListener() instanceof ADXiluFullScreenVodAdListener) {
                mAdListener = (ADXiluFullScreenVodAdListener) preLoadParams.getListener();
            }
            mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(cb);
            load();
        } else {
            // Null params are reported to cb as a failure, and no request is started.
            cb.onFailed("ms", "并行请求参数错误");
        }
    }

    private void load() {
        // Every condition must hold; if any fails, nothing is loaded and no callback fires.
        if (!mAd.isReleased()
                && mAdapterParams != null
                && mAdapterParams.getPlatform() != null
                && mAdapterParams.getPlatformPosInfo() != null
                && mAdListener != null) {
            innerLoad(mAd, mAdapterParams, mAdapterParams.getPlatformPosInfo(), mAdListener);
        }
    }

    private void innerLoad(ADXiluFullScreenVodAd xiluAd,
                           ADXiluAdapterParams adapterParams,
                           IBasePlatformPosInfo platformPosInfo,
                           ADXiluFullScreenVodAdListener listener) {

        // 已经预加载过时直接回调 onAdReceive
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
            return;
        }
        String posId = adapterParams.getPosId();
        String platformPosId = adapterParams.getPlatformPosInfo().getPlatformPosId();
        // Each fresh request gets a new native listener carrying the current strategy, or null for
        // a plain load.
        mNativeListener = new FullScreenVodAdListener(posId, platformPosId, listener, mPreLoadAdStrategy);
        // 记录是否是竞价类型
        mNativeListener.setIsBidType(adapterParams.getPlatformPosInfo().isBidType());

        MsAdSlot adSlot = new MsAdSlot.Builder()
                .setPid(AdPositionUtil.parsePlatformPosId(platformPosInfo.getPlatformPosId()))
                .build();
        // The request is tied to the activity held by the ad object.
        videoAdLoader = new FullScreenVideoAdLoader(xiluAd.getActivity(), adSlot, mNativeListener);
        videoAdLoader.loadAd();
    }

    /**
     * The lifecycle hooks do nothing; pausing and resuming do not affect the request.
     */
    @Override
    public void onResumed() {
    }

    @Override
    public void onPaused() {

    }

}
