/*
 * Wraps a loaded interstitial ad and shows it at most once, with sound set from the mute flag
 * given at construction. showInterstitial checks the activity, the release state, the presence of
 * the ad, the shown flag and expiry before playing. isReady always returns true and hasExpired
 * always returns false, so those two checks never block. releaseAdapter clears the wrapped ad,
 * after which showInterstitial returns early.
 */
package com.jaldavan.sdk.adapter.ks.data;

import android.app.Activity;

import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.jaldavan.sdk.ad.data.ADXiluInterstitialAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;

public class InterstitialAdInfo extends BaseAdInfo<ADXiluInterstitialAdListener, KsInterstitialAd> implements ADXiluInterstitialAdInfo {

    private boolean isShow;
    private boolean isMute;

    public InterstitialAdInfo(String adapterName, boolean isMute) {
        super(adapterName);
        this.isMute = isMute;
    }

    @Override
    public void showInterstitial(Activity activity) {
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
        // The ad is marked as shown before it is displayed, so a second call returns early.
        isShow = true;
        // Sound is on unless the ad is muted.
        getAdapterAdInfo().showInterstitialAd(activity, new KsVideoPlayConfig.Builder()
                .videoSoundEnable(!isMute)
                .build());
    }

    @Override
    public boolean hasShown() {
        return isShow;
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
        return true;
    }

}
