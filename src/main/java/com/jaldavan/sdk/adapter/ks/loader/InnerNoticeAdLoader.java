/*
 * Requests a native ad through the KsAdSDK load manager for an in-app notice slot, and routes the
 * result through an InnerNoticeAdListener held until release(). Unlike the other loaders here, it
 * does not reset the app id on the init manager before loading. It also checks release state
 * through ADXiluAdUtil rather than on the ad itself.
 */
package com.jaldavan.sdk.adapter.ks.loader;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.jaldavan.sdk.ad.ADXiluInnerNoticeAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluInnerNoticeAdListener;
import com.jaldavan.sdk.adapter.ks.listener.InnerNoticeAdListener;
import com.jaldavan.sdk.adapter.ks.utils.KSPosIdUtil;
import com.jaldavan.sdk.util.ADXiluAdUtil;

public class InnerNoticeAdLoader implements ADXiluAdapterLoader<ADXiluInnerNoticeAd, ADXiluInnerNoticeAdListener> {

    private InnerNoticeAdListener mAdListener;

    @Override
    public void loadAd(ADXiluInnerNoticeAd innerNoticeAd, ADXiluAdapterParams adapterParams, ADXiluInnerNoticeAdListener listener) {
        // Bad input or a released ad returns silently; the listener is only told about an
        // unparseable position id, parsed as 0.
        if (ADXiluAdUtil.isReleased(innerNoticeAd) || adapterParams == null || adapterParams.getPlatformPosInfo() == null || listener == null) return;
        IBasePlatformPosInfo platformPosInfo = adapterParams.getPlatformPosInfo();
        long positionId = KSPosIdUtil.parsePlatformId(platformPosInfo.getPlatformPosId());
        if (positionId == 0) {
            listener.onAdFailed(ADXiluError.createError("ks", platformPosInfo.getPlatformPosId(), -1, "广告位ID解析失败"));
            return;
        }
        // The listener is built and flagged for bidding before the scene, and is kept so release()
        // can reach it.
        mAdListener = new InnerNoticeAdListener(adapterParams.getPosId(), platformPosInfo.getPlatformPosId(), listener);
        mAdListener.setIsBidType(platformPosInfo.isBidType());

        // adNum is fixed at 1, so each load asks for a single ad.
        KsScene scene = new KsScene.Builder(positionId).adNum(1).build();
        KsAdSDK.getLoadManager().loadNativeAd(scene, mAdListener);
    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void release() {
        // Clearing the field after release makes repeated calls harmless.
        if (mAdListener != null) {
            mAdListener.release();
            mAdListener = null;
        }
    }
}
