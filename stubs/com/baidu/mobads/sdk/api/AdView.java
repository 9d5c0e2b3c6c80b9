// Stand-in for Baidu's AdView: a banner that requests its ad when made and fills itself with a
// plain View. A click on it is reported as clicked, on its close mark as closed.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.json.JSONObject;

public class AdView extends RelativeLayout {
    private AdViewListener mListener;

    public AdView(Context context, String adPlaceId) {
        super(context);
        StandIn.post(() -> {
            if (mListener == null) {
                return;
            }
            if (!StandIn.canFill(adPlaceId)) {
                mListener.onAdFailed(StandIn.noAd(adPlaceId));
                return;
            }
            addView(StandIn.view(context, "Baidu banner " + adPlaceId, v -> mListener.onAdClick(new JSONObject()),
                    v -> mListener.onAdClose(new JSONObject())),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mListener.onAdReady(this);
            mListener.onAdShow(new JSONObject());
        });
    }

    public void setListener(AdViewListener listener) {
        mListener = listener;
    }
}
