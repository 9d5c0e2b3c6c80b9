// Stand-in for Meishu's InterstitialAd: a loaded interstitial.
package com.meishu.sdk.core.ad.interstitial;

import android.app.Activity;

import com.meishu.sdk.core.ad.IAd;
import com.meishu.sdk.core.loader.InteractionListener;

public interface InterstitialAd extends IAd<InteractionListener> {
    void showAd(Activity activity);
}
