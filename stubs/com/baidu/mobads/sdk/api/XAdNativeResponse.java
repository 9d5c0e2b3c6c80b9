// Stand-in for Baidu's XAdNativeResponse: the feed ad the network answers, a picture ad that opens
// a page. Its texts name the ad place; it has no picture to fetch. Once registered, a click on a
// click view is reported as clicked, and the ad is exposed.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

public class XAdNativeResponse implements NativeResponse {
    private final String mAdPlaceId;

    XAdNativeResponse(String adPlaceId) {
        mAdPlaceId = adPlaceId;
    }

    @Override
    public String getTitle() {
        return "Baidu feed " + mAdPlaceId;
    }

    @Override
    public String getDesc() {
        return "A Baidu feed ad for ad place " + mAdPlaceId;
    }

    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getActButtonString() {
        return "";
    }

    @Override
    public int getAdActionType() {
        return 1;
    }

    @Override
    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClick());
        }
        StandIn.post(listener::onADExposed);
    }
}
