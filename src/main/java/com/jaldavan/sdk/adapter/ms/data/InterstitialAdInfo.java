/*
 * Wraps a loaded interstitial ad and serves as its interaction listener, forwarding click,
 * exposure and close to the host listener. showInterstitial shows the ad at most once, on the
 * given activity.
 */
package com.jaldavan.sdk.adapter.ms.data;

import android.app.Activity;

import com.meishu.sdk.core.ad.interstitial.InterstitialAd;
import com.meishu.sdk.core.loader.InteractionListener;
import com.jaldavan.sdk.ad.data.ADXiluInterstitialAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;

public class InterstitialAdInfo extends BaseAdInfo<ADXiluInterstitialAdListener, InterstitialAd> implements ADXiluInterstitialAdInfo, InteractionListener {

    /**
     * Set right after showAd is called; it makes hasShown true and blocks later shows.
     */
    private boolean isShow;

    public InterstitialAdInfo(String posId) {
        super(posId);
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public void setAdapterAdInfo(InterstitialAd interstitialAd) {
        super.setAdapterAdInfo(interstitialAd);
        // The listener is attached only when an ad was actually set, so passing null registers
        // nothing.
        if (getAdapterAdInfo() != null) {
            interstitialAd.setInteractionListener(this);
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void showInterstitial(Activity activity) {
        // Invalid calls are ignored without notice: a null activity, a released ad, a missing SDK
        // ad or an earlier show.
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
