/*
 * Load loop for ad sources that deliver a batch of ads in one callback. onAdReceive ignores late
 * or repeated deliveries and turns an empty or null batch into a load failure. It then records a
 * status for each ad, reports the success with the batch size, and only after that passes the list
 * on to the app's listener.
 */
package com.jaldavan.sdk.core.base;

import android.os.Handler;

import com.jaldavan.sdk.ad.data.ADXiluAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluAdInfoListListener;
import com.jaldavan.sdk.core.api.ReportAdPositionApi;
import com.jaldavan.sdk.util.ADXiluAdUtil;

import java.util.List;

/**
 * 以列表形式接收广告数据的加载循环。
 */
public abstract class BaseAdInfoListLoadLooper<K extends BaseAdStatus, T extends ADXiluAdInfo, R extends ADXiluAdInfoListListener<T>, E extends IBaseXiluAd<R>> extends BaseAdLoadLooper<K, T, R, E> implements ADXiluAdInfoListListener<T> {

    public BaseAdInfoListLoadLooper(E ad, Handler defaultTimeOutHandler) {
        super(ad, defaultTimeOutHandler);
    }

    @Override
    public void onAdReceive(List<T> list) {
        // Calls after a failure, or for a list that hasAdStatus reports as already tracked, are
        // ignored, so the listener is not notified twice.
        if (isAdLoadFailed() || hasAdStatus(list)) {
            return;
        }
        if (list == null || list.isEmpty()) {
            onAdFailed(ADXiluError.createError(getCurrentPlatform(), getCurrentPlatformPosIdStr(), -20110, "返回的广告数据为空"));
            return;
        }
        markAdReceived();
        cleanSingleAdLoadHandler();
        for (int i = 0; i < list.size(); i++) {
            // Each ad is keyed by its hash code, so two ads with equal hash codes share one status
            // entry.
            getAdStatusMap().put(list.get(i).hashCode(), getAdStatus());
        }
        ReportAdPositionApi.report("success", getPosIdStr(), list.size(), getAdType(), getGroupId(), getSceneId());
        apiLoadAd();
        if (ADXiluAdUtil.canCallBack(getAd())) {
            getAdListener().onAdReceive(list);
        }
    }
}
