/*
 * Relays native feed ad callbacks through the list-loading base looper. It adds a render-failure
 * callback that reaches the app listener at most once per ad, and it turns preloading off.
 */
package com.jaldavan.sdk.core.looper;

import android.os.Handler;

import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.data.ADXiluNativeAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.core.base.BaseAdInfoListLoadLooper;
import com.jaldavan.sdk.core.model.RenderAdStatus;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 信息流广告信息回调处理器
 */
public class NativeAdLooper extends
        BaseAdInfoListLoadLooper<RenderAdStatus, ADXiluNativeAdInfo, ADXiluNativeAdListener, ADXiluNativeAd> implements
        ADXiluNativeAdListener {

    public NativeAdLooper(ADXiluNativeAd nativeAd, Handler handler) {
        super(nativeAd, handler);
    }

    @Override
    protected void onLoadStart() {

    }


    /**
     * The first failure sets the ad's render flag, so later failures for that ad are dropped;
     * forwarding also needs ADXiluAdUtil.canCallBack to allow it.
     */
    @Override
    public void onRenderFailed(ADXiluNativeAdInfo adInfo, ADXiluError error) {
        if (adInfo == null || getAdStatusMap() == null) {
            return;
        }
        RenderAdStatus renderStatus = getAdStatus(adInfo);
        if (renderStatus != null && !renderStatus.isAdRender()) {
            renderStatus.setAdRender(true);
            if (ADXiluAdUtil.canCallBack(getAd())) {
                getAdListener().onRenderFailed(adInfo, error);
            }
        }
    }

    /**
     * Tells the base looper not to preload native ads.
     */
    @Override
    protected boolean isPreloadEnabled() {
        return false;
    }


    /**
     * Gives the base looper a new RenderAdStatus on each call.
     */
    @Override
    public RenderAdStatus getAdStatus() {
        return new RenderAdStatus();
    }
}
