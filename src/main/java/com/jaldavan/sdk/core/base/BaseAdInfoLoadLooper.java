/*
 * Load loop for sources that deliver one ad per callback. It checks the ad and records its status
 * keyed by hash code. It then lets subclasses react through onAdAccepted, reports a success with
 * count 1, and forwards the ad to the app listener.
 */
package com.jaldavan.sdk.core.base;

import android.os.Handler;

import com.jaldavan.sdk.ad.data.ADXiluAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluAdInfoListener;
import com.jaldavan.sdk.core.api.ReportAdPositionApi;
import com.jaldavan.sdk.util.ADXiluAdUtil;

public abstract class BaseAdInfoLoadLooper<K extends BaseAdStatus, T extends ADXiluAdInfo, R extends ADXiluAdInfoListener<T>, E extends IBaseXiluAd<R>> extends BaseAdLoadLooper<K, T, R, E> implements ADXiluAdInfoListener<T> {
    public BaseAdInfoLoadLooper(E ad, Handler defaultTimeOutHandler) {
        super(ad, defaultTimeOutHandler);
    }

    @Override
    public void onAdReceive(T element) {
        // A null ad counts as a failed load with code -20110 rather than being ignored.
        if (element == null) {
            onAdFailed(ADXiluError.createError(getCurrentPlatform(), getCurrentPlatformPosIdStr(), -20110, "返回的广告数据为空"));
            return;
        }
        if (isAdLoadFailed() || hasAdStatus(element.hashCode())) {
            return;
        }
        markAdReceived();
        cleanSingleAdLoadHandler();
        getAdStatusMap().put(element.hashCode(), getAdStatus());
        onAdAccepted();
        ReportAdPositionApi.report("success", getPosIdStr(), 1, getAdType(), getGroupId(), getSceneId());
        apiLoadAd();
        if (ADXiluAdUtil.canCallBack(getAd())) {
            getAdListener().onAdReceive(element);
            // The loading flag is cleared only when the callback is actually delivered.
            mAdLoading = false;
        }
    }

    protected void onAdAccepted() {
    }
}
