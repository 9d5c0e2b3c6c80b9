/*
 * Splash loader built on BaseAdLoader: it creates SplashAdLooper instances, marks the ad as
 * view-based, and tags the ad's container with the position ID before loading. The overload that
 * takes network request info also stops and reports a complaint-block failure while
 * ADXiluComplaintStore says the cooldown is active. preloadAd builds its own looper on a
 * main-thread Handler and sets it up for preload, the hot-start slot and the splashLaunch report
 * format. It then loads one ad through that looper.
 */
package com.jaldavan.sdk.core.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.api.ADXiluNetworkRequestInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.config.ADXiluComplaintConfig;
import com.jaldavan.sdk.config.ADXiluErrorConfig;
import com.jaldavan.sdk.core.complaint.ADXiluComplaintStore;
import com.jaldavan.sdk.core.base.BaseAdLoader;
import com.jaldavan.sdk.core.looper.SplashAdLooper;
import com.jaldavan.sdk.core.manager.ADSdkManager;
import com.jaldavan.sdk.core.manager.HotStartSplashManager;

/**
 * 开屏广告管理器
 */
public class SplashAdLoader extends BaseAdLoader<ADXiluSplashAd, SplashAdLooper> {

    public SplashAdLoader(ADXiluSplashAd ad) {
        super(ad);
    }

    @Override
    protected SplashAdLooper loadLooper(ADXiluSplashAd ad, Handler handler) {
        return new SplashAdLooper(ad, handler);
    }

    @Override
    protected boolean isViewAd() {
        return true;
    }

    @Override
    public void loadAd(String posId, int count) {
        ADXiluSplashAd ad = getAd();
        if (ad != null && ad.getContainer() != null) {
            // Unlike the banner loader, any non-null container gets the posId, with no type check.
            ad.getContainer().setPosId(posId);
        }
        super.loadAd(posId, count);
    }

    @Override
    public void loadAd(String posId, int count, ADXiluNetworkRequestInfo networkRequestInfo) {
        ADXiluSplashAd ad = getAd();
        if (ad != null && ad.getContainer() != null) {
            ad.getContainer().setPosId(posId);
        }
        // 投诉成功后的冷却时间内不请求开屏
        if (ad != null && ADXiluComplaintConfig.needCheckBlockTime() && ADXiluComplaintStore.isInBlockTime(ad.getContext())) {
            if (ad.getListener() != null) {
                ad.getListener().onAdFailed(new ADXiluError(ADXiluErrorConfig.AD_FAILED_COMPLAINT_BLOCK,
                        ADXiluErrorConfig.MSG_AD_FAILED_COMPLAINT_BLOCK));
            }
            return;
        }
        super.loadAd(posId, count, networkRequestInfo);
    }

    /**
     * 开屏广告预加载
     */
    public void preloadAd(Activity activity, String posId, boolean show) {
        // The preload returns without notice on an empty posId, a missing or finishing activity,
        // or a position with no platform IDs; the caller is never told.
        if (TextUtils.isEmpty(posId)) {
            return;
        }
        ADXiluSplashAd ad = getAd();
        if (ad == null || ad.getActivity() == null || ad.getActivity().isFinishing()) {
            return;
        }
        IBasePosInfo posInfo = ADSdkManager.getInstance().getXiluPosId(posId);
        if (posInfo == null || posInfo.getPlatformPosIdList() == null || posInfo.getPlatformPosIdList().isEmpty()) {
            return;
        }
        // The new looper's Handler is bound to the main looper, so its posted work runs on the
        // main thread whichever thread calls preloadAd.
        SplashAdLooper adLooper = loadLooper(ad, new Handler(Looper.getMainLooper()));
        if (adLooper != null) {
            adLooper.setPreloadMode(true, show);
            int hotDiffSlot = HotStartSplashManager.getInstance().getHotDiffSlot();
            adLooper.setHotDiffSlot(hotDiffSlot);
            adLooper.setReportAdFormat("splashLaunch");
            // The count is fixed at 1 here, and whether the preloaded ad shows is decided by the
            // show flag given to setPreloadMode.
            loadAd(adLooper, posInfo, 1);
        }
    }
}
