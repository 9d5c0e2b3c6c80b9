/*
 * Wraps a loaded platform interstitial so that it is shown at most once: showInterstitial passes a
 * chain of guards, sets the shown flag, then delegates to the platform object's showAd.
 */
package com.jaldavan.sdk.adapter.bz.data;

import android.app.Activity;

import com.beizi.fusion.InterstitialAd;
import com.jaldavan.sdk.ad.data.ADXiluInterstitialAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;

public class InterstitialAdInfo extends BaseAdInfo<ADXiluInterstitialAdListener, InterstitialAd>
        implements ADXiluInterstitialAdInfo {
    private boolean isShown;

    public InterstitialAdInfo(String placementId) {
        super(placementId);
    }

    @Override
    public void showInterstitial(Activity activity) {
        if (activity == null || isReleased()) {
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
        // The flag is set before showAd, so any later call stops at the hasShown check even if
        // showing fails.
        isShown = true;
        getAdapterAdInfo().showAd(activity);
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public boolean isReady() {
        // Readiness comes straight from the platform object's isLoaded.
        return getAdapterAdInfo().isLoaded();
    }

    @Override
    public boolean hasExpired() {
        return false;
    }
}
