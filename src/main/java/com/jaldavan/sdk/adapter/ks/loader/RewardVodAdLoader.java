/*
 * Loads Kuaishou rewarded video ads for the Xilu adapter layer through a direct loadAd, a bid
 * after init, or a parallel preload. Each entry point stores the ad, params and listener, and then
 * load either goes on at once or waits for KsadInitManager to call onSuccess or onFail. innerLoad
 * checks the stored state. loadNative parses the position id, adds any reward callback data to the
 * scene and starts the SDK request. When bid or parallelLoad sets a PreLoadAdStrategy, it receives
 * results and errors instead of the listener.
 */
package com.jaldavan.sdk.adapter.ks.loader;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsScene;
import com.jaldavan.sdk.ad.ADXiluRewardVodAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.adapter.ks.listener.RewardVodAdListener;
import com.jaldavan.sdk.adapter.ks.listener.bid.AdError;
import com.jaldavan.sdk.adapter.ks.manager.KsadInitManager;
import com.jaldavan.sdk.adapter.ks.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.ks.strategy.ParallelPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.ks.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.ks.utils.KSPosIdUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;
import com.jaldavan.sdk.parallel.interf.ADXiluPreLoadParams;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;

import java.util.Map;

/**
 * 快手激励视频广告加载器
 */
public class RewardVodAdLoader implements ADXiluAdapterLoader<ADXiluRewardVodAd, ADXiluRewardVodAdListener>,
        ADXiluBidManager, ParallelAdLoadController, KsInitCallback {
    /**
     * Set by the first onSuccess and never reset, so later load calls skip the init wait.
     */
    private boolean ksInit;

    private ADXiluRewardVodAd mAd;
    private ADXiluRewardVodAdListener mAdListener;
    private ADXiluAdapterParams mAdapterParams;

    private RewardVodAdListener mNativeListener;

    /**
     * Set only by bid or parallelLoad; when present, it receives errors and lets loadNative reuse
     * an existing listener.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;

    /**
     * Only records state for a later bid and loads nothing; each field is replaced only when the
     * params carry the matching type.
     */
    @Override
    public void init(IBasePlatformPosInfo iBasePlatformPosInfo, String platformPosId, ADXiluBidParams params) {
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

    /**
     * Direct load path that sets no strategy; the three fields are overwritten unconditionally,
     * including with nulls.
     */
    @Override
    public void loadAd(ADXiluRewardVodAd ad, ADXiluAdapterParams adapterParams, ADXiluRewardVodAdListener listener) {
        mAd = ad;
        mAdapterParams = adapterParams;
        mAdListener = listener;
        load();
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    /**
     * ksInit stays true after this, so a later load runs innerLoad, which returns at its ad check
     * until loadAd supplies a new ad.
     */
    @Override
    public void release() {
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

    /**
     * Needs init first: without mAdapterParams, the strategy gets null position data and innerLoad
     * returns without loading. The "rewardedVideo" tag names the ad kind for the strategy.
     */
    @Override
    public void bid(ADXiluBidAdapterCallback callback) {
        IBasePlatformPosInfo iBasePlatformPosInfo = null;
        String platformPosId = null;
        if (mAdapterParams != null) {
            iBasePlatformPosInfo = mAdapterParams.getPlatformPosInfo();
            platformPosId = mAdapterParams.getPosId();
        }
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(callback, iBasePlatformPosInfo, platformPosId, "rewardedVideo");
        //加载广告
        load();
    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String platFormPosId, ADXiluParallelCallback callback) {
        if (preLoadParams != null){
            // If the ad or listener has the wrong type, the earlier value is kept rather than
            // cleared.
            if (preLoadParams.getXiluAd() instanceof ADXiluRewardVodAd){
                mAd = (ADXiluRewardVodAd) preLoadParams.getXiluAd();
            }
            mAdapterParams = preLoadParams.getAdapterParams();

            if (preLoadParams.getListener() instanceof ADXiluRewardVodAdListener){
                mAdListener = (ADXiluRewardVodAdListener) preLoadParams.getListener();
            }
            mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(callback);

            //加载广告
            load();
        }else {
            // A null request fails at once through the callback, with no field changed and no SDK
            // call.
            callback.onFailed("ks","并行请求参数错误");
        }

    }

    @Override
    public void onSuccess() {
        // Ignores repeat success notices so that one init cannot trigger two requests.
        if (ksInit) {
            return;
        }
        ksInit = true;
        innerLoad();
    }

    @Override
    public void onFail(int code, String msg) {
        // Prefers the strategy and falls back to the listener; if both are null, the error is
        // dropped.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onError(new AdError(code, msg));
        } else if (mAdListener != null) {
            mAdListener.onAdFailed(new ADXiluError(code, msg));
        }
    }

    private void load() {
        if (ksInit) {
            innerLoad();
        } else {
            // Registers this loader as the init callback, and the pending request continues in
            // onSuccess.
            KsadInitManager.getInstance().resetAppId();
            KsadInitManager.getInstance().setSplashStartCallback(this);
        }
    }

    private void innerLoad() {
        // A missing or released ad drops the request silently.
        if (mAd == null || mAd.isReleased()) {
            return;
        }

        // Missing params or a missing listener also end the request with no error reported.
        if (mAdapterParams == null
                || mAdapterParams.getPlatform() == null
                || mAdapterParams.getPlatformPosInfo() == null
                || mAdListener == null) {
            return;
        }

        final String platformPosId = mAdapterParams.getPlatformPosInfo().getPlatformPosId();
        loadNative(platformPosId);
    }

    private void loadNative(String platformPosId) {
        // Runs before id parsing: with a strategy and an existing listener, a repeat load replays
        // delivery through notifyAdReceived instead of asking the SDK again.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.notifyAdReceived();
            return;
        }

        final long posId = KSPosIdUtil.parsePlatformId(platformPosId);
        // Zero means the id could not be parsed. The error goes to the strategy if one is set,
        // otherwise to the listener, tagged "ks" with the raw id.
        if (posId == 0) {
            //广告位ID解析失败
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-1, "广告位ID解析失败"));
                return;
            }
            mAdListener.onAdFailed(ADXiluError.createError("ks", platformPosId, -1, "广告位ID解析失败"));
            return;
        }

        // Stays null unless the ad carries local extra params with a reward extra; an empty map is
        // treated like null and is not set on the scene.
        Map<String, String> rewardCallbackExtraData = null;
        final ADXiluExtraParams localExtraParams = mAd.getLocalExtraParams();
        if (localExtraParams != null && localExtraParams.getRewardExtra() != null) {
            rewardCallbackExtraData = localExtraParams.getRewardExtra().getRewardCallbackExtraData();
        }

        final KsScene.Builder sceneBuilder = new KsScene.Builder(posId);
        if (rewardCallbackExtraData != null && !rewardCallbackExtraData.isEmpty()) {
            sceneBuilder.rewardCallbackExtraData(rewardCallbackExtraData);
        }
        final KsScene scene = sceneBuilder.build();

        // The orientation flag is true only when the position's screen orientation equals 2; for
        // example, a value of 1 gives false.
        mNativeListener = new RewardVodAdListener(
                mAdapterParams.getPosId(),
                platformPosId,
                mAdListener,
                2 == mAdapterParams.getPlatformPosInfo().getScreenOrientation(),
                mAd.isMute(),
                mPreLoadAdStrategy);
        mNativeListener.setIsBidType(mAdapterParams.getPlatformPosInfo().isBidType());

        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, mNativeListener);
    }
}
