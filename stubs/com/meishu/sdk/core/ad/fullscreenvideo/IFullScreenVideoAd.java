// Stand-in for Meishu's IFullScreenVideoAd: a loaded full-screen video.
package com.meishu.sdk.core.ad.fullscreenvideo;

import android.app.Activity;

import com.meishu.sdk.core.ad.IAd;
import com.meishu.sdk.core.loader.InteractionListener;

public interface IFullScreenVideoAd extends IAd<InteractionListener> {
    void setMediaListener(IFullScreenMediaListener listener);

    void showAd(Activity activity);
}
