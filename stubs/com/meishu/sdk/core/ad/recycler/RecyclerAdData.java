// Stand-in for Meishu's RecyclerAdData: one feed ad, bound to the app's views.
package com.meishu.sdk.core.ad.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meishu.sdk.core.s2s.ISBidding;
import com.meishu.sdk.core.utils.ResultBean;

import java.util.List;

public interface RecyclerAdData extends ISBidding {
    ResultBean getData();

    /** 1: the ad downloads an app. */
    int getInteractionType();

    String getAppName();

    String getDeveloper();

    String getAppVersion();

    String getAppPremissionUrl();

    String getDesc();

    String getTitle();

    String getIconUrl();

    String[] getImgUrls();

    View getMediaView();

    void bindAdToView(Context context, ViewGroup container, List<View> clickViews,
                      RecylcerAdInteractionListener listener);

    void bindMediaView(ViewGroup container, RecyclerAdMediaListener listener);

    boolean isNativeExpress();

    /** 2: a video ad. */
    int getAdPatternType();
}
