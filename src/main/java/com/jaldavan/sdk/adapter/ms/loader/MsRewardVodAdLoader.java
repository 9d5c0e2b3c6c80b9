/*
 * Adapts rewarded-video requests to the SDK's RewardVideoLoader through three paths: loadAd, init
 * followed by bid, and parallelLoad. load checks that the ad is not released and that params,
 * platform, pos info and listener are present, then passes them to innerLoad. innerLoad either
 * replays onAdReceive on the RewardVodAdListener from an earlier preload or builds a new listener
 * and SDK request. The strategy set by bid or parallelLoad is what lets a later loadAd on the same
 * instance reuse the preloaded ad.
 */
package com.jaldavan.sdk.adapter.ms.loader;

import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.ad.reward.RewardVideoLoader;
import com.jaldavan.sdk.ad.ADXiluRewardVodAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.adapter.ms.listener.RewardVodAdListener;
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

public class MsRewardVodAdLoader implements ADXiluAdapterLoader<ADXiluRewardVodAd, ADXiluRewardVodAdListener>, ADXiluBidManager, ParallelAdLoadController {

    private ADXiluRewardVodAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluRewardVodAdListener mAdListener;

    /**
     * Non-null after the first request. innerLoad's replay check relies on this together with the
     * strategy.
     */
    private RewardVodAdListener mNativeListener;
    private PreLoadAdStrategy mPreLoadAdStrategy;

    /**
     * Kept so release can destroy the SDK loader.
     */
    private RewardVideoLoader rewardVideoLoader;

    @Override
    public void loadAd(ADXiluRewardVodAd ad, ADXiluAdapterParams adapterParams, ADXiluRewardVodAdListener listener) {
        this.mAd = ad;
        this.mAdapterParams = adapterParams;
        this.mAdListener = listener;
        load();
    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void release() {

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

        if (rewardVideoLoader != null) {
            rewardVideoLoader.destroy();
        }

    }

    @Override
    public void init(IBasePlatformPosInfo adPosInfo, String sdkSupplier, ADXiluBidParams params) {
        if (params != null) {
            if (params.getXiluAd() instanceof ADXiluRewardVodAd) {
                this.mAd = (ADXiluRewardVodAd) params.getXiluAd();
            }
            this.mAdapterParams = params.getAdapterParams();

            if (params.getListener() instanceof ADXiluRewardVodAdListener) {
                this.mAdListener = (ADXiluRewardVodAdListener) params.getListener();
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
        // The bid strategy is tagged "rewardedVideo". With null adapter params, load stops at its
        // null check and this callback is not invoked from here.
        this.mPreLoadAdStrategy = new BidPreLoadAdStrategy(callback, platformPosInfo, posId, "rewardedVideo");
        load();
    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String sdkSupplier, ADXiluParallelCallback parallelCallback) {
        if (preLoadParams != null) {
            if (preLoadParams.getXiluAd() instanceof ADXiluRewardVodAd) {
                this.mAd = (ADXiluRewardVodAd) preLoadParams.getXiluAd();
            }
            this.mAdapterParams = preLoadParams.getAdapterParams();
            if (preLoadParams.getListener() instanceof ADXiluRewardVodAdListener) {
                this.mAdListener = (ADXiluRewardVodAdListener) preLoadParams.getListener();
            }
            mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(parallelCallback);
            load();
        }else {
            // A null preload bundle is reported straight to the parallel callback under the "ms"
            // tag, with no request.
            parallelCallback.onFailed("ms", "并行请求参数错误");
        }
    }

    private void load() {
        // mAd is dereferenced before any null check, so init, loadAd or parallelLoad must have set
        // a reward ad first. Missing params, platform, pos info or listener then end the call
        // without any callback.
        if (!mAd.isReleased()) {
            if (mAdapterParams == null || mAdapterParams.getPlatform() == null || mAdapterParams.getPlatformPosInfo() == null
                    || mAdListener == null) {
                return;
            }
            innerLoad(mAd, mAdapterParams, mAdapterParams.getPlatformPosInfo(), mAdListener);
        }

    }


    /**
     * Every argument comes from the fields load has just checked, so none is null here.
     */
    private void innerLoad(ADXiluRewardVodAd xiluAd, ADXiluAdapterParams adapterParams,
                                              final IBasePlatformPosInfo platformPosInfo, final ADXiluRewardVodAdListener adxiluRewardListener) {

        // A preload already ran and its listener holds the ad, so its onAdReceive is replayed
        // instead of making a second request.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
        } else {
            String posId = adapterParams.getPosId();
            String platformId = adapterParams.getPlatformPosInfo().getPlatformPosId();
            // The strategy passed here is null on a plain loadAd.
            mNativeListener = new RewardVodAdListener(posId, platformId, adxiluRewardListener, mPreLoadAdStrategy);
            mNativeListener.setIsBidType(adapterParams.getPlatformPosInfo().isBidType());
            xiluAd.getLocalExtraParams();

            // The pid is parsed from platformPosInfo, which load supplies as
            // adapterParams.getPlatformPosInfo(). Mute is read from mAd, which is the same object
            // as xiluAd when called from load.
            MsAdSlot msAdSlot = new MsAdSlot.Builder()
                    .setPid(AdPositionUtil.parsePlatformPosId(platformPosInfo.getPlatformPosId()))
                    .setVideoMute(mAd.isMute())
                    .build();

            // Needs the ad's Activity. The loader is stored so release can destroy it.
            rewardVideoLoader = new RewardVideoLoader(xiluAd.getActivity(), msAdSlot, mNativeListener);
            rewardVideoLoader.loadAd();
        }

    }

}
