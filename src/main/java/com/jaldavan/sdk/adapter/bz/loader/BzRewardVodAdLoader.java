/*
 * Bridges a host rewarded-video request to the platform SDK's RewardedVideoAd. There are three
 * entry points: a direct loadAd, a bid after init, and a parallel preload. Each one fills mAd,
 * mAdapterParams and mAdListener, then calls load(), which checks them and hands off to innerLoad
 * to build a BzRewardVodAdListener and the native ad. bid and parallelLoad first install a
 * PreLoadAdStrategy that is passed into the listener; once both a strategy and a listener exist, a
 * later load skips the request and only calls onAdReceive. release destroys the native ad,
 * releases the listener and strategy, and clears the host references.
 */
package com.jaldavan.sdk.adapter.bz.loader;

import android.text.TextUtils;

import com.beizi.fusion.RewardedVideoAd;
import com.jaldavan.sdk.ad.ADXiluRewardVodAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.adapter.bz.listener.BzRewardVodAdListener;
import com.jaldavan.sdk.adapter.bz.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bz.strategy.ParallelPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bz.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bz.utils.AdPositionUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;
import com.jaldavan.sdk.parallel.interf.ADXiluPreLoadParams;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 贝兹激励视频代理加载器
 */
public class BzRewardVodAdLoader implements ADXiluAdapterLoader<ADXiluRewardVodAd, ADXiluRewardVodAdListener>, ADXiluBidManager, ParallelAdLoadController {

    private ADXiluRewardVodAd mAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluRewardVodAdListener mAdListener;
    private BzRewardVodAdListener mNativeListener;
    private RewardedVideoAd mNativeAd;

    /**
     * Stays null on a plain loadAd and is set by bid or parallelLoad; together with an existing
     * mNativeListener, its presence makes innerLoad report the earlier result instead of
     * requesting again.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;

    @Override
    public void loadAd(ADXiluRewardVodAd ad, ADXiluAdapterParams adapterParams, ADXiluRewardVodAdListener listener) {
        this.mAd = ad;
        this.mAdapterParams = adapterParams;
        this.mAdListener = listener;
        load();
    }

    @Override
    public void release() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (mNativeListener != null) {
            mNativeListener.release();
            mNativeListener = null;
        }
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        mAd = null;
        mAdapterParams = null;
        mAdListener = null;
    }

    /**
     * Only stores what bid() later reads, so init must run first; the ad and listener are taken
     * only when their runtime types match, otherwise the previous field value stays in place.
     */
    @Override
    public void init(IBasePlatformPosInfo platformPosInfo, String posId, ADXiluBidParams params) {
        if (params != null) {
            if (params.getXiluAd() instanceof ADXiluRewardVodAd) {
                mAd = (ADXiluRewardVodAd) params.getXiluAd();
            }
            mAdapterParams = params.getAdapterParams();
            if (params.getListener() instanceof ADXiluRewardVodAdListener) {
                mAdListener = (ADXiluRewardVodAdListener) params.getListener();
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
        // If init gave no adapter params, the strategy gets null position data and load() then
        // returns without a request, because it requires mAdapterParams.
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(callback, platformPosInfo, posId, "rewardedVideo");
        load();
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String posId, ADXiluParallelCallback callback) {
        if (preLoadParams != null) {
            if (preLoadParams.getXiluAd() instanceof ADXiluRewardVodAd) {
                mAd = (ADXiluRewardVodAd) preLoadParams.getXiluAd();
            }
            mAdapterParams = preLoadParams.getAdapterParams();
            if (preLoadParams.getListener() instanceof ADXiluRewardVodAdListener) {
                mAdListener = (ADXiluRewardVodAdListener) preLoadParams.getListener();
            }
            // Assigned before load() so that innerLoad passes this strategy into the newly built
            // listener.
            mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(callback);
            load();
        } else {
            // Without params there is nothing to load, so the failure goes straight to the
            // parallel callback.
            callback.onFailed("bz", "并行请求参数错误");
        }
    }

    private void load() {
        // If any check here fails the call does nothing, and no listener or callback is told about
        // the skip.
        if (!ADXiluAdUtil.isReleased(mAd)) {
            if (mAdapterParams != null && mAdapterParams.getPlatform() != null && mAdapterParams.getPlatformPosInfo() != null && mAdListener != null) {
                IBasePlatformPosInfo platformPosInfo = mAdapterParams.getPlatformPosInfo();
                innerLoad(mAd, platformPosInfo, mAdListener);
            }
        }
    }

    private void innerLoad(ADXiluRewardVodAd ad, IBasePlatformPosInfo platformPosInfo, ADXiluRewardVodAdListener listener) {
        // This is the second pass after a preload. For example, bid() already created the listener
        // and native ad, then loadAd() arrives with both set, so the stored result is reported
        // through onAdReceive and no new RewardedVideoAd is built.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
            return;
        }
        String virtualPosId = mAdapterParams.getPosId();
        String platformPosId = platformPosInfo.getPlatformPosId();
        mNativeListener = new BzRewardVodAdListener(virtualPosId, platformPosId, listener, mPreLoadAdStrategy);
        mNativeListener.setIsBidType(platformPosInfo.isBidType());
        // The configured id passes through AdPositionUtil before the native SDK sees it, while the
        // listener keeps the unparsed id.
        String mPlatformPosId = AdPositionUtil.parsePlatformPosId(platformPosId);
        mNativeAd = new RewardedVideoAd(ad.getActivity(), mPlatformPosId, mNativeListener, 10000, 1);

        ADXiluExtraParams extraParams = ad.getLocalExtraParams();
        // The user id and custom extra are forwarded only when non-empty; a null or empty value
        // leaves the native ad without that setting.
        if (extraParams != null && extraParams.getRewardExtra() != null) {
            String userId = extraParams.getRewardExtra().getUserId();
            if (mNativeAd != null && !TextUtils.isEmpty(userId)) {
                mNativeAd.setUserId(userId);
            }
            String extra = extraParams.getRewardExtra().getCustom();
            if (mNativeAd != null && !TextUtils.isEmpty(extra)) {
                mNativeAd.setExtra(extra);
            }
        }
        // Attached before loadAd, so the listener already holds the ad when any load callback
        // arrives.
        mNativeListener.setNativeAd(mNativeAd);
        mNativeAd.loadAd();
    }

}
