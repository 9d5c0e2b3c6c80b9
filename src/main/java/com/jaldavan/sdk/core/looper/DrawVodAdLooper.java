/*
 * Relays Draw video ad callbacks through the list-loading base looper. It adds a render-failure
 * callback that reaches the app listener at most once per ad, and it turns preloading off.
 */
package com.jaldavan.sdk.core.looper;

import android.os.Handler;

import com.jaldavan.sdk.ad.ADXiluDrawVodAd;
import com.jaldavan.sdk.ad.data.ADXiluDrawVodAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodAdListener;
import com.jaldavan.sdk.core.base.BaseAdInfoListLoadLooper;
import com.jaldavan.sdk.core.model.RenderAdStatus;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * Draw视频广告信息回调处理器
 */
public class DrawVodAdLooper extends
        BaseAdInfoListLoadLooper<RenderAdStatus, ADXiluDrawVodAdInfo, ADXiluDrawVodAdListener, ADXiluDrawVodAd> implements
        ADXiluDrawVodAdListener {

    public DrawVodAdLooper(ADXiluDrawVodAd drawVodAd, Handler handler) {
        super(drawVodAd, handler);
    }

    @Override
    protected void onLoadStart() {

    }


    /**
     * The first failure sets the ad's render flag, so later failures for the same ad are dropped;
     * the listener is called only when ADXiluAdUtil.canCallBack allows it.
     */
    @Override
    public void onRenderFailed(ADXiluDrawVodAdInfo adInfo, ADXiluError error) {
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
     * Tells the base looper not to preload for this ad type.
     */
    @Override
    protected boolean isPreloadEnabled() {
        return false;
    }

    @Override
    public RenderAdStatus getAdStatus() {
        return new RenderAdStatus();
    }
}
