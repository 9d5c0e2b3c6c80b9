// Stand-in for Meishu's RewardVideoAd: a loaded reward video.
package com.meishu.sdk.core.ad.reward;

import android.app.Activity;

import com.meishu.sdk.core.ad.IAd;
import com.meishu.sdk.core.loader.InteractionListener;

public interface RewardVideoAd extends IAd<InteractionListener> {
    void setMediaListener(RewardAdMediaListener listener);

    void showAd(Activity activity);
}
