/*
 * Requests a full-screen video ad through the KsAdSDK load manager once the platform position id
 * parses, and hands results to a FullScreenVodAdListener that is kept for release(). Unlike the
 * draw loader, it needs no ad size and builds the scene from the position id alone. onPaused and
 * onResumed do nothing.
 */
package com.jaldavan.sdk.adapter.ks.loader;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.jaldavan.sdk.ad.ADXiluFullScreenVodAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluFullScreenVodAdListener;
import com.jaldavan.sdk.adapter.ks.listener.FullScreenVodAdListener;
import com.jaldavan.sdk.adapter.ks.manager.KsadInitManager;
import com.jaldavan.sdk.adapter.ks.utils.KSPosIdUtil;

public class FullScreenVodAdLoader implements ADXiluAdapterLoader<ADXiluFullScreenVodAd, ADXiluFullScreenVodAdListener> {

    private FullScreenVodAdListener mAdListener;

    @Override
    public void loadAd(ADXiluFullScreenVodAd fullScreenVodAd, ADXiluAdapterParams adapterParams, ADXiluFullScreenVodAdListener listener) {
        // Invalid input or a released ad returns with no callback; only an unparseable position
        // id, parsed as 0, is reported to the listener.
        if (fullScreenVodAd.isReleased() || adapterParams == null || adapterParams.getPlatform() == null || adapterParams.getPlatformPosInfo() == null || listener == null)
            return;
        KsadInitManager.getInstance().resetAppId();
        String platformPosId = adapterParams.getPlatformPosInfo().getPlatformPosId();
        long positionId = KSPosIdUtil.parsePlatformId(platformPosId);
        if (positionId == 0) {
            listener.onAdFailed(ADXiluError.createError("ks", platformPosId, -1, "广告位ID解析失败"));
            return;
        }
        KsScene scene = new KsScene.Builder(positionId).build();
        // The last argument is true only when the position info's screen orientation equals 2;
        // every other value gives false.
        mAdListener = new FullScreenVodAdListener(adapterParams.getPosId(), platformPosId, listener, 2 == adapterParams.getPlatformPosInfo().getScreenOrientation());
        // The bid flag from the position info is copied onto the listener before the request
        // starts.
        mAdListener.setIsBidType(adapterParams.getPlatformPosInfo().isBidType());
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, mAdListener);
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void release() {
        // Releasing and then clearing the listener lets release run again without effect.
        if (mAdListener != null) {
            mAdListener.release();
            mAdListener = null;
        }
    }
}
