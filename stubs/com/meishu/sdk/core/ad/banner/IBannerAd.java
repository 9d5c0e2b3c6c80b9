// Stand-in for Meishu's IBannerAd: a loaded banner, shown in the app's container.
package com.meishu.sdk.core.ad.banner;

import android.view.ViewGroup;

import com.meishu.sdk.core.ad.IAd;
import com.meishu.sdk.core.loader.InteractionListener;

public interface IBannerAd extends IAd<InteractionListener> {
    void setCloseButtonVisible(boolean visible);

    void showAd(ViewGroup container);
}
