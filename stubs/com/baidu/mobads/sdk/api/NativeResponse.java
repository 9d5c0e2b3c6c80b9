// Stand-in for Baidu's NativeResponse: a feed ad the app draws itself from its texts and pictures,
// then registers its views to report clicks and the exposure.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

public interface NativeResponse extends StandIn.Bid {

    /** 2: the ad downloads an app. */
    int ACTION_TYPE_APP_DOWNLOAD = 2;

    interface AdInteractionListener {
        void onAdClick();

        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdUnionClick();

        void adActReward(int type);

        void adActRewardSuccess();
    }

    String getTitle();

    String getDesc();

    String getImageUrl();

    String getIconUrl();

    String getActButtonString();

    int getAdActionType();

    void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                    AdInteractionListener listener);
}
