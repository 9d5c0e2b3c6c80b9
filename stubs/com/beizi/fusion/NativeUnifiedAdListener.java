// Stand-in for Beizi's NativeUnifiedAdListener: what happens to a self-rendered feed ad.
package com.beizi.fusion;

public interface NativeUnifiedAdListener {
    void onAdLoaded(NativeUnifiedAdResponse response);

    void onAdFailed(int errorCode);

    void onAdShown();

    void onAdClick();
}
