/*
 * Loads a template draw video ad through the KsAdSDK load manager after checking the request, and
 * keeps the callback adapter so release() can tear it down. loadAd drops bad input silently, but
 * reports position id and size problems to the caller's listener as failures before any SDK
 * request is made. Results arrive asynchronously through the stored DrawVodAdListener, which
 * carries the ad size and bid flag. onPaused and onResumed do nothing.
 */
package com.jaldavan.sdk.adapter.ks.loader;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.jaldavan.sdk.ad.ADXiluDrawVodAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.entity.ADXiluAdSize;
import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodAdListener;
import com.jaldavan.sdk.adapter.ks.listener.DrawVodAdListener;
import com.jaldavan.sdk.adapter.ks.manager.KsadInitManager;
import com.jaldavan.sdk.adapter.ks.utils.KSPosIdUtil;

public class DrawVodAdLoader implements ADXiluAdapterLoader<ADXiluDrawVodAd, ADXiluDrawVodAdListener> {

    private DrawVodAdListener mAdListener;

    @Override
    public void loadAd(ADXiluDrawVodAd drawVodAd, ADXiluAdapterParams adapterParams, ADXiluDrawVodAdListener listener) {
        // A released ad, or missing params, platform, position info or listener, ends the call
        // with no callback at all, so the caller hears nothing.
        if (drawVodAd.isReleased() || adapterParams == null || adapterParams.getPlatform() == null || adapterParams.getPlatformPosInfo() == null || listener == null) return;
        KsadInitManager.getInstance().resetAppId();
        String platformPosId = adapterParams.getPlatformPosInfo().getPlatformPosId();
        long positionId = KSPosIdUtil.parsePlatformId(platformPosId);
        // A parsed id of 0 is treated as an unparseable platform position id and reported as a
        // failure.
        if (positionId == 0) {
            listener.onAdFailed(ADXiluError.createError("ks", platformPosId, -1, "广告位ID解析失败"));
            return;
        }
        ADXiluExtraParams extraParams = drawVodAd.getLocalExtraParams();
        // A size is required from the ad's local extra params; without it the load fails before
        // the SDK is called.
        if (extraParams == null || extraParams.getAdSize() == null) {
            listener.onAdFailed(ADXiluError.createError("ks", platformPosId,
                    -1, "快手DrawVod模板广告需要设置预期的size，请通过ADXiluDrawVodAd的setLocalExtraParams()方法进行相关设置"));
            return;
        }
        ADXiluAdSize adSize = extraParams.getAdSize();
        // Both sides must be positive; for example, a 300x0 size fails here instead of reaching
        // the SDK.
        if (adSize.getWidth() <= 0 || adSize.getHeight() <= 0) {
            listener.onAdFailed(ADXiluError.createError("ks", platformPosId,
                    -1, "快手DrawVod模板广告ADXiluAdSize中的宽高都必须大于0"));
            return;
        }
        // The number of ads requested comes from the adapter params' count.
        KsScene scene = new KsScene.Builder(positionId).adNum(adapterParams.getCount()).build();
        mAdListener = new DrawVodAdListener(adapterParams.getPosId(), adSize, platformPosId, listener);
        mAdListener.setIsBidType(adapterParams.getPlatformPosInfo().isBidType());
        KsAdSDK.getLoadManager().loadDrawAd(scene, mAdListener);
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void release() {
        // Clearing the field after releasing it makes a repeated release call harmless.
        if (mAdListener != null) {
            mAdListener.release();
            mAdListener = null;
        }
    }
}
