/*
 * Receives CSJ splash load and render callbacks and sends each result either to a
 * PreLoadAdStrategy, when one is set, or down the direct path that builds a CSJSplashAdInfo. On
 * the direct path, onAdSuccess releases the strategy, then either caches the info with
 * HotStartSplashPreloadManager in preload mode or hands it to the business listener. The loaded
 * ad, the info and the preload flag are shared across these callbacks, so setPreloadMode must be
 * called before onAdSuccess's posted task runs. All work goes through one main-looper handler that
 * release() clears.
 */
package com.jaldavan.sdk.adapter.csj.listener;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.adapter.csj.strategy.AdError;
import com.jaldavan.sdk.adapter.csj.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.core.manager.HotStartSplashPreloadManager;

public class CSJSplashAdListener extends BaseAdListener<ADXiluSplashAdListener> implements TTAdNative.CSJSplashAdListener {

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Created on the success path; in preload mode the cache also holds it, which is why release()
     * leaves it alone then.
     */
    private CSJSplashAdInfo mAdInfo;

    /**
     * Non-null means load and render results go to the strategy; onAdSuccess nulls it, so results
     * after that take the direct path.
     */
    private volatile PreLoadAdStrategy mPreLoadAdStrategy;
    private CSJSplashAd mSplashAd;
    private boolean mIsPreloadMode; // 是否为预加载模式

    public CSJSplashAdListener(String posId, String platformPosId, ADXiluSplashAdListener adListener,
                               PreLoadAdStrategy preLoadAdStrategy) {
        super(posId, platformPosId, adListener);
        mPreLoadAdStrategy = preLoadAdStrategy;
    }

    @Override
    public void release() {
        super.release();
        // 预加载模式下不释放 mAdInfo，因为缓存中持有该引用
        if (mAdInfo != null && !mIsPreloadMode) {
            mAdInfo.release();
            mAdInfo = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mSplashAd != null) {
            mSplashAd = null;
        }
    }

    public void setPreloadMode(boolean isPreload) {
        mIsPreloadMode = isPreload;
    }

    @Override
    public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
        // Stored before posting so the posted task, and a later onAdSuccess call, read the same
        // ad.
        mSplashAd = csjSplashAd;

        if (mHandler != null) {
            mHandler.post(() -> {
                if (mPreLoadAdStrategy != null) {
                    mPreLoadAdStrategy.onSuccess(mSplashAd);
                } else {
                    onAdSuccess();
                }
            });
        }
    }

    @Override
    public void onSplashLoadFail(CSJAdError csjAdError) {
        if (mHandler != null) {
            mHandler.post(() -> {
                // With a strategy set but a null error, the else branch also does nothing, so no
                // failure is reported.
                if (mPreLoadAdStrategy != null && csjAdError != null) {
                    AdError ecpmError = new AdError(csjAdError.getCode(), csjAdError.getMsg());
                    mPreLoadAdStrategy.onError(ecpmError);
                } else {
                    if (csjAdError != null) {
                        onAdFailed(csjAdError.getCode(), csjAdError.getMsg());
                    }
                }
            });
        }
    }

    @Override
    public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
        // Render success only logs the showing eCPM; no listener is notified here.
        printShowInfo(csjSplashAd);
    }

    /**
     * Expects a non-null ad; logs nothing when the mediation manager or its show eCPM is absent.
     */
    public static void printShowInfo(CSJSplashAd splashAd) {
        MediationBaseManager mediationManager = splashAd.getMediationManager();
        if (mediationManager != null) {
            MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
            if (showEcpm != null) {
                logEcpmInfo(showEcpm);
            }
        }
    }

    public static void logEcpmInfo(MediationAdEcpmInfo ecpmInfo) {
        String sdkName = ecpmInfo.getSdkName();
        String customSdkName = ecpmInfo.getCustomSdkName();
        String slotId = ecpmInfo.getSlotId();
        String ecpm = ecpmInfo.getEcpm();
        String reqBiddingType = ecpmInfo.getReqBiddingType();
        String errorMsg = ecpmInfo.getErrorMsg();
        String requestId = ecpmInfo.getRequestId();
        int ritType = ecpmInfo.getRitType();

        String abTestId = ecpmInfo.getAbTestId();
        String scenarioId = ecpmInfo.getScenarioId();
        String segmentId = ecpmInfo.getSegmentId();
        String channel = ecpmInfo.getChannel();
        String subChannel = ecpmInfo.getSubChannel();
        String customData = ecpmInfo.getCustomData();

        // Values are concatenated as they are, so missing fields print as "null".
        String ecpmInfoText = "EcpmInfo: "
                + "\nSdkName: " + sdkName
                + ",\nCustomSdkName: " + customSdkName
                + ",\nSlotId: " + slotId
                + ",\nEcpm: " + ecpm
                + ",\nReqBiddingType: " + reqBiddingType
                + ",\nErrorMsg: " + errorMsg
                + ",\nRequestId: " + requestId
                + ",\nRitType: " + ritType
                + ",\nAbTestId: " + abTestId
                + ",\nScenarioId: " + scenarioId
                + ",\nSegmentId: " + segmentId
                + ",\nChannel: " + channel
                + ",\nSubChannel: " + subChannel
                + ",\ncustomData: " + customData;

        ADXiluLogUtil.d("", ecpmInfoText);
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
        if (mHandler != null) {
            mHandler.post(() -> {
                if (mPreLoadAdStrategy != null && csjAdError != null) {
                    AdError ecpmError = new AdError(csjAdError.getCode(), csjAdError.getMsg());
                    mPreLoadAdStrategy.onError(ecpmError);
                } else {
                    if (csjAdError != null) {
                        onAdFailed(csjAdError.getCode(), csjAdError.getMsg());
                    }
                    // Without a strategy, a render failure reports the failure and then signals
                    // close with the current mAdInfo, which is still null if onAdSuccess never
                    // built one.
                    if (getAdListener() != null) {
                        getAdListener().onAdClose(mAdInfo);
                    }
                }
            });
        }
    }

    public void onAdSuccess() {
        // 预加载流程完成，释放策略
        if (mPreLoadAdStrategy != null) {
            // This runs before the ad check, so the strategy is dropped even when no ad was
            // stored.
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }

        if (mSplashAd == null) {
            if (mHandler != null) {
                mHandler.post(() -> {
                    onAdFailed(-20110, "返回的广告数据为空");
                });
            }
            return;
        }

        if (mHandler != null) {
            mHandler.post(() -> {
                // mIsPreloadMode is read when this task runs, not when onAdSuccess is called.
                if (mIsPreloadMode) {
                    // 预加载模式：创建 AdInfo 并放入缓存池
                    mAdInfo = new CSJSplashAdInfo(getPlatformPosId());
                    mAdInfo.setAdapterAdInfo(mSplashAd);

                    // The cache also receives this listener; in preload mode no business listener
                    // is set on the info and onAdReceive is not called here.
                    HotStartSplashPreloadManager.getInstance()
                            .putCache(getPosId(), "csj", mAdInfo, this);
                } else {
                    // 正常模式：直接回调给业务层
                    if (getAdListener() != null) {
                        mAdInfo = new CSJSplashAdInfo(getPlatformPosId());
                        mAdInfo.setAdapterAdInfo(mSplashAd);
                        mAdInfo.setAdListener(getAdListener());
                        getAdListener().onAdReceive(mAdInfo);
                    }
                }
            });
        }
    }
}
