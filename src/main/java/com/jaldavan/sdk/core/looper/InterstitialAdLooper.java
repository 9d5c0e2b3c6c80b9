/*
 * Relays interstitial ad callbacks through the base load looper. Its ready callback reaches the
 * app listener at most once per ad, tracked by a ReadyAdStatus.
 */
package com.jaldavan.sdk.core.looper;

import android.os.Handler;

import com.jaldavan.sdk.ad.ADXiluInterstitialAd;
import com.jaldavan.sdk.ad.data.ADXiluInterstitialAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.core.base.BaseAdInfoLoadLooper;
import com.jaldavan.sdk.core.model.ReadyAdStatus;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 插屏广告信息回调处理器
 */
public class InterstitialAdLooper extends
        BaseAdInfoLoadLooper<ReadyAdStatus, ADXiluInterstitialAdInfo, ADXiluInterstitialAdListener, ADXiluInterstitialAd> implements
        ADXiluInterstitialAdListener {


    public InterstitialAdLooper(ADXiluInterstitialAd interstitialAd, Handler handler) {
        super(interstitialAd, handler);
    }


    @Override
    protected void onLoadStart() {

    }

    /**
     * Null input or a missing status map ends the call; the ready flag is set before forwarding,
     * so repeated ready reports are dropped.
     */
    @Override
    public void onAdReady(ADXiluInterstitialAdInfo adInfo) {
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
