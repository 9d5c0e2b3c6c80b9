/*
 * Loads rewarded video ads from the platform SDK for one ad slot and passes them to the caller's
 * listener through a platform listener. State arrives through init, parallelLoad or loadAd. Every
 * request goes through load(), which checks that state and then builds the request with
 * server-side verification data. A preload strategy set by parallelLoad or bid goes into the
 * platform listener, and while both exist a repeated load reuses the earlier result instead of
 * requesting again; release clears all of it.
 */
package com.jaldavan.sdk.adapter.gdt.loader;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.jaldavan.sdk.ad.ADXiluRewardVodAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.adapter.gdt.listener.RewardVodAdListener;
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

public class RewardVodAdLoader implements ADXiluAdapterLoader<ADXiluRewardVodAd, ADXiluRewardVodAdListener>, ADXiluBidManager, ParallelAdLoadController {
    private ADXiluRewardVodAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluRewardVodAdListener mAdListener;

    /**
     * Platform listener of the last request; the reuse check in innerLoad and release both act on
     * it.
     */
    private RewardVodAdListener mNativeListener;
    private PreLoadAdStrategy mPreLoadAdStrategy;

    /**
     * Only stores state and starts no request; ad and listener of the wrong type leave the fields
     * unchanged, while the adapter params are always replaced.
     */
    @Override
    public void init(IBasePlatformPosInfo basePlatformPosInfo, String posId, ADXiluBidParams params) {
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
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String unionPlatformName, final ADXiluParallelCallback callback) {
        if (preLoadParams != null) {
            if (preLoadParams.getXiluAd() instanceof ADXiluRewardVodAd) {
                this.mAd = (ADXiluRewardVodAd) preLoadParams.getXiluAd();
            }
            this.mAdapterParams = preLoadParams.getAdapterParams();
            if (preLoadParams.getListener() instanceof ADXiluRewardVodAdListener) {
                this.mAdListener = (ADXiluRewardVodAdListener) preLoadParams.getListener();
            }

            // Set before load, so the listener built there carries the strategy and the reuse
            // check can see it.
            this.mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(callback);
            load();
        } else {
            // Null parameters fail the parallel request at once without loading.
            callback.onFailed("gdt", "并行请求参数错误");
        }
    }

    @Override
    public void loadAd(ADXiluRewardVodAd ad, ADXiluAdapterParams adapterParams, ADXiluRewardVodAdListener listener) {
        this.mAd = ad;
        this.mAdapterParams = adapterParams;
        this.mAdListener = listener;
        load();
    }

    /**
     * Pause and resume do nothing for this loader.
     */
    @Override
    public void onPaused() {
    }

    @Override
    public void onResumed() {
    }

    @Override
    public void release() {
        // Releasing and nulling the listener and the strategy means a later load cannot reuse the
        // earlier result and must build a new request.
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
        // Slot info and id come from params stored by init or an earlier load; if none were
        // stored, load stops at its guard and nothing is requested.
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
        // A released ad or missing params, slot info or listener make load return silently, with
        // no callback to anyone.
        if (ADXiluAdUtil.isReleased(mAd)) {
            return;
        }
        if (mAdapterParams == null || mAdapterParams.getPlatform() == null
                || mAdapterParams.getPlatformPosInfo() == null
                || mAdListener == null) {
            return;
        }
        IBasePlatformPosInfo basePlatformPosInfo = mAdapterParams.getPlatformPosInfo();
        innerLoad(mAd, basePlatformPosInfo, mAdListener);
    }

    /*
     * 激励视频
     */
    private void innerLoad(ADXiluRewardVodAd alphRewardVodAd, IBasePlatformPosInfo basePlatformPosInfo, ADXiluRewardVodAdListener baseRewardVodListener) {
        // With a strategy set and a listener left from an earlier request, onAdReceive runs again
        // instead of a new load.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
            return;
        }
        // Both values default to empty strings and are replaced only when the ad carries reward
        // extras.
        String userId = "";
        String customData = "";
        ADXiluExtraParams localExtra = alphRewardVodAd.getLocalExtraParams();
        if (localExtra != null && localExtra.getRewardExtra() != null) {
            userId = localExtra.getRewardExtra().getUserId();
            customData = localExtra.getRewardExtra().getCustom();
        }

        // A new listener is built for each request and replaces the field.
        mNativeListener = new RewardVodAdListener(mAdapterParams.getPosId(), basePlatformPosInfo.getPlatformPosId(), baseRewardVodListener, mPreLoadAdStrategy);
        mNativeListener.setIsBidType(basePlatformPosInfo.isBidType());
        // The last argument is the inverse of the ad's mute flag, so a muted ad passes false.
        RewardVideoAD mRewardVideoAD = new RewardVideoAD(alphRewardVodAd.getActivity(),
                AdPositionUtil.parsePlatformPosId(basePlatformPosInfo.getPlatformPosId()), mNativeListener, !alphRewardVodAd.isMute());
        // The user id and custom data are attached as server-side verification options before
        // loading.
        mRewardVideoAD.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                .setUserId(userId)
                .setCustomData(customData)
                .build());
        // The listener is given the ad object before loadAD starts the request.
        mNativeListener.setRewardVideoAd(mRewardVideoAD);
        mRewardVideoAD.loadAD();
    }

}
