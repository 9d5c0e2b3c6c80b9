/*
 * Relays content-alliance ad callbacks through the base load looper, adding only a render-status
 * type for its per-ad state.
 */
package com.jaldavan.sdk.core.looper;

import android.os.Handler;

import com.jaldavan.sdk.ad.ADXiluContentAllianceAd;
import com.jaldavan.sdk.ad.data.ADXiluContentAllianceAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluContentAllianceAdListener;
import com.jaldavan.sdk.core.base.BaseAdInfoLoadLooper;
import com.jaldavan.sdk.core.model.RenderAdStatus;

/**
 * 内容联盟广告信息回调处理器
 */
public class ContentAllianceAdLooper extends
        BaseAdInfoLoadLooper<RenderAdStatus, ADXiluContentAllianceAdInfo, ADXiluContentAllianceAdListener, ADXiluContentAllianceAd> implements
        ADXiluContentAllianceAdListener {


    public ContentAllianceAdLooper(ADXiluContentAllianceAd bannerAd, Handler handler) {
        super(bannerAd, handler);
    }

    /**
     * Gives the base looper a new RenderAdStatus on each call, one per ad.
     */
    @Override
    public RenderAdStatus getAdStatus() {
        return new RenderAdStatus();
    }
}
