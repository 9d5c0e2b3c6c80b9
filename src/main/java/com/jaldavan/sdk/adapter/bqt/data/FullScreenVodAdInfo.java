/*
 * Shows a full-screen video ad from an SDK response at most once. The show happens only with a
 * non-null activity, before release, while the response is still held.
 */
package com.jaldavan.sdk.adapter.bqt.data;

import android.app.Activity;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.jaldavan.sdk.ad.data.ADXiluFullScreenVodAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluFullScreenVodAdListener;

/**
 * 全屏视频广告
 */
public class FullScreenVodAdInfo extends BaseAdInfo<ADXiluFullScreenVodAdListener, FullScreenVideoAd> implements ADXiluFullScreenVodAdInfo {
    /**
     * Set on the first successful show; hasShown returns it, which blocks any further show.
     */
    private boolean isShown;

    public FullScreenVodAdInfo(String dspId) {
        super(dspId);
    }

    @Override
    public void showFullScreenVod(Activity activity) {
        // The activity is only null-checked and is not passed to show(); isReady is always true
        // and hasExpired always false, so neither blocks.
        if (activity != null && !isReleased() && !hasShown() && !hasExpired() && isReady() && getAdapterAdInfo() != null) {
            isShown = true;
            getAdapterAdInfo().show();
        }
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        // With the response dropped, showFullScreenVod does nothing after release.
        setAdapterAdInfo(null);
    }
}
