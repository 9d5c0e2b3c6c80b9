/*
 * Wraps one AdxAd as a splash ad that draws itself once into a container supplied by the caller.
 * showSplash builds an AdxSplashView, wires its callbacks, attaches it filling the container, then
 * hands it the ad data. Expose and click events go straight to the listener, while skip and close
 * are first reported to the tracker. releaseAdapter detaches the view and drops the ad data.
 * Readiness depends only on release state, and the ad never expires.
 */
package com.jaldavan.sdk.core.adx.data;

import android.view.View;
import android.view.ViewGroup;

import com.jaldavan.sdk.ad.data.ADXiluBaseAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluSplashAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.widget.ADXiluSplashAdContainer;
import com.jaldavan.sdk.core.adx.model.AdxAd;
import com.jaldavan.sdk.core.adx.tracker.AdxTracker;
import com.jaldavan.sdk.core.adx.view.AdxSplashView;

/**
 * 开屏广告数据。
 */
public class AdxSplashAdInfo extends ADXiluBaseAdInfo<ADXiluSplashAdListener, AdxAd> implements ADXiluSplashAdInfo {

    /**
     * Set only at the end of a successful showSplash and never reset, so any later showSplash call
     * returns early.
     */
    private boolean isShown;
    private AdxSplashView adxSplashView;

    public AdxSplashAdInfo(String adPlacementId, AdxAd adxAd) {
        super("adx", adPlacementId, 0);
        setAdapterAdInfo(adxAd);
    }

    @Override
    public void showSplash(ADXiluSplashAdContainer adxiluSplashAdContainer) {
        if (adxiluSplashAdContainer == null || isReleased() || !isReady()) {
            return;
        }
        // Stops a show after releaseAdapter has cleared the ad data, and stops a second view from
        // being added to a container.
        if (getAdapterAdInfo() == null || hasShown()) {
            return;
        }
        adxSplashView = new AdxSplashView(adxiluSplashAdContainer.getContext());
        adxSplashView.setOnExposeListener(() -> {
            if (getAdListener() != null) {
                getAdListener().onAdExpose(this);
            }
        });
        adxSplashView.setOnClickListener(() -> {
            if (getAdListener() != null) {
                getAdListener().onAdClick(this);
            }
        });
        adxSplashView.setOnSkipListener(() -> {
            // The ad data is read again when the callback fires, because releaseAdapter may have
            // set it to null after the view was created.
            if (getAdapterAdInfo() != null && getAdapterAdInfo().getTracking() != null) {
                AdxTracker.reportSkip(getAdapterAdInfo().getTracking());
            }
            if (getAdListener() != null) {
                getAdListener().onAdSkip(this);
            }
        });
        adxSplashView.setOnCloseListener(() -> {
            if (getAdapterAdInfo() != null && getAdapterAdInfo().getTracking() != null) {
                AdxTracker.reportClose(getAdapterAdInfo().getTracking());
            }
            if (getAdListener() != null) {
                getAdListener().onAdClose(this);
            }
        });
        adxiluSplashAdContainer.addView(adxSplashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adxSplashView.setAdData(getAdapterAdInfo());
        isShown = true;
    }

    @Override
    public void onActionClick(ViewGroup viewGroup, View view) {
    }

    @Override
    public void onCloseClick(View view) {
    }

    @Override
    public void onAdContainerClick(View view) {
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public boolean isReady() {
        // Ignores whether ad data exists; showSplash checks the missing-ad case on its own.
        return !isReleased();
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public String getMaterialId() {
        // Reuses the platform position id rather than any value from the ad itself.
        return getPlatformPosId();
    }

    @Override
    public void releaseAdapter() {
        if (adxSplashView != null) {
            try {
                // Removes the view only when its parent is a ViewGroup; if removal throws, the
                // error is printed and release still continues.
                if (adxSplashView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) adxSplashView.getParent()).removeView(adxSplashView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adxSplashView = null;
        }
        // With the ad data cleared, showSplash returns early and the skip and close callbacks skip
        // tracking.
        setAdapterAdInfo(null);
    }
}
