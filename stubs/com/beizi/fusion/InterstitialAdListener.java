// Stand-in for Beizi's InterstitialAdListener: what happens to an interstitial.
package com.beizi.fusion;

public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdShown();

    void onAdClosed();

    void onAdClick();
}
