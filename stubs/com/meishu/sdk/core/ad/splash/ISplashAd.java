// Stand-in for Meishu's ISplashAd: a loaded splash ad, shown in the app's container.
package com.meishu.sdk.core.ad.splash;

import android.view.ViewGroup;

import com.meishu.sdk.core.ad.IAd;
import com.meishu.sdk.core.loader.InteractionListener;

public interface ISplashAd extends IAd<InteractionListener> {
    void showAd(ViewGroup container);
}
