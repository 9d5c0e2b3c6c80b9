/*
 * Adapts the platform's rewarded video ad to the SDK's plain-load, bid and parallel-preload entry
 * points. The entry methods fill mAd, mAdapterParams and mAdListener and call load, which checks
 * them before calling innerLoad. innerLoad first creates a RewardVodAdListener, then the
 * RewardVideoAd that reports to it. It sets the skip dialog and download policy, copies an
 * optional reward user id and custom string from the ad's local extra params, hands the ad back to
 * the listener and starts loading. A bid or parallel preload followed by a plain load replays the
 * stored result instead of sending a second request.
 */
package com.jaldavan.sdk.adapter.bqt.loader;

import android.text.TextUtils;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.jaldavan.sdk.ad.ADXiluRewardVodAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.adapter.bqt.listener.RewardVodAdListener;
import com.jaldavan.sdk.adapter.bqt.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bqt.strategy.ParallelPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bqt.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bqt.utils.AdPositionUtil;
import com.jaldavan.sdk.adapter.bqt.utils.RequestParametersUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;
import com.jaldavan.sdk.parallel.interf.ADXiluPreLoadParams;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;
import com.jaldavan.sdk.util.ADXiluAdUtil;

public class RewardVodAdLoader implements ADXiluAdapterLoader<ADXiluRewardVodAd, ADXiluRewardVodAdListener>,
        ADXiluBidManager,
        ParallelAdLoadController {

    //SDK广告
    private ADXiluRewardVodAd mAd;

    //SDK广告监听器
    private ADXiluRewardVodAdListener mAdListener;

    //SDK广告适配器参数
    private ADXiluAdapterParams mAdapterParams;

    //平台广告
    private RewardVideoAd mNativeAd;

    //平台广告监听器
    private RewardVodAdListener mNativeListener;

    //预加载策略
    private PreLoadAdStrategy mPreLoadAdStrategy;

    @Override
    public void loadAd(ADXiluRewardVodAd xiluRewardVodAd, ADXiluAdapterParams adapterParams, ADXiluRewardVodAdListener adapterListener) {
        this.mAd = xiluRewardVodAd;
        this.mAdapterParams = adapterParams;
        this.mAdListener = adapterListener;
        load();
    }

    @Override
    public void init(IBasePlatformPosInfo platformPosInfo, String posId, ADXiluBidParams params) {
        // Null params changes nothing. Mistyped ads or listeners keep their previous values, but
        // mAdapterParams is always replaced.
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
    public void release() {
        // The listener and strategy are released before being cleared, and every field is reset so
        // a later load exits at its guards.
        mNativeAd = null;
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

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void bid(ADXiluBidAdapterCallback callback) {
        // Without a prior init, the strategy receives null position data, and load returns before
        // any request is made.
        IBasePlatformPosInfo platformPosInfo = null;
        String posId = null;
        if (mAdapterParams != null) {
            platformPosInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        // "rewardedVideo" is the ad-type label for the bid strategy.
        this.mPreLoadAdStrategy = new BidPreLoadAdStrategy(callback, platformPosInfo, posId, "rewardedVideo");
        load();
    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams params, String posId, ADXiluParallelCallback callback) {
        if (params != null) {
            if (params.getXiluAd() instanceof ADXiluRewardVodAd) {
                this.mAd = (ADXiluRewardVodAd) params.getXiluAd();
            }
            this.mAdapterParams = params.getAdapterParams();
            if (params.getListener() instanceof ADXiluRewardVodAdListener) {
                this.mAdListener = (ADXiluRewardVodAdListener) params.getListener();
            }
            // The strategy must exist before load so that innerLoad passes it into the listener.
            this.mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(callback);
            load();
        } else {
            // A null params fails immediately with the "bqt" tag.
            callback.onFailed("bqt", "并行请求参数错误");
        }
    }

    private void load() {
        // Each guard returns silently and no callback fires.
        if (ADXiluAdUtil.isReleased(mAd)) {
            return;
        }
        if (mAdapterParams == null || mAdapterParams.getPlatform() == null
                || mAdapterParams.getPlatformPosInfo() == null) {
            return;
        }
        if (mAdListener == null) {
            return;
        }

        innerLoad(mAd, mAdapterParams.getPlatformPosInfo(), mAdListener);
    }

    private void innerLoad(ADXiluRewardVodAd ad, IBasePlatformPosInfo posInfo, ADXiluRewardVodAdListener vodAdListener) {

        // The request is skipped only when a preload strategy exists and a listener was already
        // built. A plain load without a strategy always creates a new ad.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
            return;
        }

        // The listener is built before the ad because the RewardVideoAd constructor takes it. The
        // ad is handed back to the listener later via setNativeAd.
        mNativeListener = new RewardVodAdListener(mAdapterParams.getPosId(), posInfo.getPlatformPosId(),
                vodAdListener, mPreLoadAdStrategy);
        mNativeListener.setIsBidType(posInfo.isBidType());
        mNativeAd = new RewardVideoAd(ad.getActivity(), AdPositionUtil.parsePlatformPosId(posInfo.getPlatformPosId()), mNativeListener);
        //设置为弹窗防误触
        mNativeAd.setShowDialogOnSkip(true);
        // The download-confirmation policy comes from RequestParametersUtil, as in the other
        // loaders.
        mNativeAd.setDownloadAppConfirmPolicy(RequestParametersUtil.getDownloadMode());

        // Local extra params and their reward section are optional. Empty or null user id or
        // custom strings are not set on the ad.
        ADXiluExtraParams xiluExtraParams = ad.getLocalExtraParams();
        if (xiluExtraParams != null && xiluExtraParams.getRewardExtra() != null) {
            String rewardExtraUserId = xiluExtraParams.getRewardExtra().getUserId();
            if (mNativeAd != null && !TextUtils.isEmpty(rewardExtraUserId)) {
                mNativeAd.setUserId(rewardExtraUserId);
            }
            String rewardExtraCustom = xiluExtraParams.getRewardExtra().getCustom();
            if (mNativeAd != null && !TextUtils.isEmpty(rewardExtraCustom)) {
                mNativeAd.setExtraInfo(rewardExtraCustom);
            }
        }

        // The listener receives the ad before load(), so it already holds the ad when load
        // callbacks arrive.
        mNativeListener.setNativeAd(mNativeAd);
        mNativeAd.load();
    }
}
