package com.jaldavan.sdk.adapter.ks.loader;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.jaldavan.sdk.ad.ADXiluContentAllianceAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluContentAllianceAdListener;
import com.jaldavan.sdk.adapter.ks.listener.ContentAllianceAdListener;
import com.jaldavan.sdk.adapter.ks.manager.KsadInitManager;
import com.jaldavan.sdk.adapter.ks.utils.KSPosIdUtil;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * Loads the Kuaishou content page of a content-alliance position; there is no bidding path for
 * this ad type.
 */
public class ContentAllianceAdLoader implements ADXiluAdapterLoader<ADXiluContentAllianceAd, ADXiluContentAllianceAdListener> {

    private ContentAllianceAdListener mAdListener;

    /**
     * A released ad or missing params, platform, position info or listener ends the call without
     * any callback. The app id is reset before each request; an unparseable position id (0) fails
     * through the app listener without requesting.
     */
    @Override
    public void loadAd(ADXiluContentAllianceAd contentAllianceAd, ADXiluAdapterParams adapterParams, ADXiluContentAllianceAdListener listener) {
        if (ADXiluAdUtil.isReleased(contentAllianceAd) || adapterParams == null || adapterParams.getPlatform() == null || adapterParams.getPlatformPosInfo() == null || listener == null) return;
        KsadInitManager.getInstance().resetAppId();
        String platformPosId = adapterParams.getPlatformPosInfo().getPlatformPosId();
        long positionId = KSPosIdUtil.parsePlatformId(platformPosId);
        if (positionId == 0) {
            listener.onAdFailed(ADXiluError.createError("ks", platformPosId, -1, "广告位ID解析失败"));
            return;
        }
        // Kept so release can free it and the page info it received.
        mAdListener = new ContentAllianceAdListener(adapterParams.getPosId(), platformPosId, listener);
        mAdListener.setIsBidType(adapterParams.getPlatformPosInfo().isBidType());
        KsScene scene = new KsScene.Builder(positionId).build();
        KsAdSDK.getLoadManager().loadContentPage(scene, mAdListener);
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    /**
     * Releasing a loader that never requested does nothing.
     */
    @Override
    public void release() {
        if (mAdListener != null) {
            mAdListener.release();
            mAdListener = null;
        }
    }
}
