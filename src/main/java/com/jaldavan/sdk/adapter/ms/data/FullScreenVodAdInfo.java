/*
 * Wraps a loaded full-screen video ad and serves as its media and interaction listener. It
 * forwards video completion, click, exposure and close to the host listener. showFullScreenVod
 * shows the ad at most once, on the given activity.
 */
package com.jaldavan.sdk.adapter.ms.data;

import android.app.Activity;

import com.meishu.sdk.core.ad.fullscreenvideo.IFullScreenMediaListener;
import com.meishu.sdk.core.ad.fullscreenvideo.IFullScreenVideoAd;
import com.meishu.sdk.core.loader.InteractionListener;
import com.jaldavan.sdk.ad.data.ADXiluFullScreenVodAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluFullScreenVodAdListener;

public class FullScreenVodAdInfo extends BaseAdInfo<ADXiluFullScreenVodAdListener, IFullScreenVideoAd> implements ADXiluFullScreenVodAdInfo, InteractionListener, IFullScreenMediaListener {

    /**
     * Set right after showAd is called; it blocks later shows.
     */
    boolean isShow;

    public FullScreenVodAdInfo(String placementId) {
        super(placementId);
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public void setAdapterAdInfo(IFullScreenVideoAd iFullScreenVideoAd) {
        // The SDK ad reports its events through this object, so both listeners are attached as
        // soon as the ad is set; a null ad attaches nothing.
        super.setAdapterAdInfo(iFullScreenVideoAd);
        if (getAdapterAdInfo() != null) {
            getAdapterAdInfo().setMediaListener(this);
            getAdapterAdInfo().setInteractionListener(this);
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void showFullScreenVod(Activity activity) {
        // Fails silently, with no return value, on a null activity, a released ad, a missing SDK
        // ad or an earlier show; isReady and hasExpired are fixed.
        if (activity != null
                && !isReleased()
                && isReady()
                && getAdapterAdInfo() != null
                && !hasShown() && !hasExpired()) {
            getAdapterAdInfo().showAd(activity);
            isShow = true;
        }
    }

    @Override
    public boolean hasShown() {
        return isShow;
    }

    @Override
    public void onVideoCompleted() {
        // Each callback is dropped when no host listener is set.
        if (getAdListener() != null) {
            getAdListener().onVideoComplete(this);
        }
    }

    /**
     * Skips are not forwarded, so the host listener sees no event for them.
     */
    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onAdClicked() {
        if (getAdListener() != null) {
            getAdListener().onAdClick(this);
        }
    }

    @Override
    public void onAdExposure() {
        if (getAdListener() != null) {
            getAdListener().onAdExpose(this);
        }
    }

    @Override
    public void onAdClosed() {
        if (getAdListener() != null) {
            getAdListener().onAdClose(this);
        }
    }
}
