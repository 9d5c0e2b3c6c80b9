/*
 * Relays in-app notice ad callbacks through the skip-load base looper. Its ready callback reaches
 * the app listener at most once per ad.
 */
package com.jaldavan.sdk.core.looper;

import android.os.Handler;

import com.jaldavan.sdk.ad.ADXiluInnerNoticeAd;
import com.jaldavan.sdk.ad.data.ADXiluInnerNoticeAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluInnerNoticeAdListener;
import com.jaldavan.sdk.core.base.BaseAdInfoSkipLoadLooper;
import com.jaldavan.sdk.core.model.ReadyAdStatus;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 站内通知广告信息回调处理器
 */
public class InnerNoticeAdLooper extends
        BaseAdInfoSkipLoadLooper<ReadyAdStatus, ADXiluInnerNoticeAdInfo, ADXiluInnerNoticeAdListener, ADXiluInnerNoticeAd> implements
        ADXiluInnerNoticeAdListener {


    public InnerNoticeAdLooper(ADXiluInnerNoticeAd innerNoticeAd, Handler handler) {
        super(innerNoticeAd, handler);
    }

    /**
     * Sets the ready flag before forwarding, so a second ready report for the same ad is dropped
     * whether or not the first was forwarded.
     */
    @Override
    public void onAdReady(ADXiluInnerNoticeAdInfo adInfo) {
        if (adInfo == null || getAdStatusMap() == null) {
            return;
        }
        ReadyAdStatus readyStatus = getAdStatus(adInfo);
        if (readyStatus != null && !readyStatus.isAdReady()) {
            readyStatus.setAdReady(true);
            if (ADXiluAdUtil.canCallBack(getAd())) {
                getAdListener().onAdReady(adInfo);
            }
        }
    }

    /**
     * Gives the base looper a new ReadyAdStatus on each call.
     */
    @Override
    public ReadyAdStatus getAdStatus() {
        return new ReadyAdStatus();
    }
}
