/*
 * Wraps a loaded full-screen video ad so the host can show it once and receive its playback
 * events. Setting the wrapped ad registers this object as that ad's interaction listener. The ad
 * then calls the callbacks here, which pass click, close, play start, completion and error events
 * to the host listener when one is set. showFullScreenVod plays only after every guard passes,
 * then marks the ad as shown. releaseAdapter clears the wrapped ad, and after that isReady returns
 * false.
 */
package com.jaldavan.sdk.adapter.ks.data;

import android.app.Activity;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.jaldavan.sdk.ad.data.ADXiluFullScreenVodAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluFullScreenVodAdListener;

public class FullScreenVodAdInfo extends BaseAdInfo<ADXiluFullScreenVodAdListener, KsFullScreenVideoAd> implements ADXiluFullScreenVodAdInfo, KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    private boolean isShown;
    private boolean showLandscape;

    public FullScreenVodAdInfo(String adapterName, boolean showLandscape) {
        super(adapterName);
        this.showLandscape = showLandscape;
    }

    @Override
    public void setAdapterAdInfo(KsFullScreenVideoAd adapterAdInfo) {
        super.setAdapterAdInfo(adapterAdInfo);
        // The null guard matters because releaseAdapter passes null here; only a non-null ad gets
        // this object registered as its interaction listener.
        if (getAdapterAdInfo() != null) {
            getAdapterAdInfo().setFullScreenVideoAdInteractionListener(this);
        }
    }

    @Override
    public void showFullScreenVod(Activity activity) {
        if (activity == null) {
            return;
        }
        if (isReleased()) {
            return;
        }
        if (!isReady()) {
            return;
        }
        if (getAdapterAdInfo() == null) {
            return;
        }
        if (hasShown()) {
            return;
        }
        if (hasExpired()) {
            return;
        }
        // Orientation comes from the flag given to the constructor. The shown flag is set right
        // after this call, so any later call stops at the hasShown check.
        getAdapterAdInfo().showFullScreenVideoAd(activity, new KsVideoPlayConfig.Builder()
                .showLandscape(showLandscape)
                .build());
        isShown = true;
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        setAdapterAdInfo(null);
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public boolean isReady() {
        // Readiness follows the wrapped ad's own isAdEnable result; with no ad set, for example
        // after release, it is false.
        if (getAdapterAdInfo() == null) {
            return false;
        }
        return getAdapterAdInfo().isAdEnable();
    }

    @Override
    public void onAdClicked() {
        if (getAdListener() != null) {
            getAdListener().onAdClick(this);
        }
    }

    @Override
    public void onPageDismiss() {
        if (getAdListener() != null) {
            getAdListener().onAdClose(this);
        }
    }

    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onVideoPlayEnd() {
        if (getAdListener() != null) {
            getAdListener().onVideoComplete(this);
        }
    }

    @Override
    public void onVideoPlayError(int errorCode, int extraCode) {
        if (getAdListener() != null) {
            // Only errorCode becomes the error code; extraCode goes into the message text. For
            // example, codes 3 and 7 give error code 3 with the message "extraCode : 7".
            getAdListener().onVideoError(this, new ADXiluError(errorCode, "extraCode : " + extraCode));
        }
    }

    @Override
    public void onVideoPlayStart() {
        if (getAdListener() != null) {
            // The start of video playback is what gets reported to the host as exposure.
            getAdListener().onAdExpose(this);
        }
    }
}
