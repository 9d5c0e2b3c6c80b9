// Stand-in for Beizi's NativeAdListener: what happens to an express (SDK-drawn) feed ad.
package com.beizi.fusion;

import android.view.View;

public interface NativeAdListener {
    void onAdLoaded(View adView);

    void onAdFailed(int errorCode);

    void onAdShown();

    void onAdClosed();

    void onAdClosed(View view);

    void onAdClick();
}
