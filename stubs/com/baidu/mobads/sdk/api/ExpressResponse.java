// Stand-in for Baidu's ExpressResponse: one express feed ad, a plain full-width 16:9 View. A click
// on it is reported as clicked.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

public class ExpressResponse {

    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View adView, String reason, int code);

        void onAdRenderSuccess(View adView, float width, float height);

        void onAdUnionClick();
    }

    private final Context mContext;
    private final String mAdPlaceId;
    private ExpressInteractionListener mListener;

    ExpressResponse(Context context, String adPlaceId) {
        mContext = context;
        mAdPlaceId = adPlaceId;
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        mListener = listener;
    }

    /** Draws the ad, sized in dp; it is exposed once drawn. */
    public void render() {
        View view = StandIn.view(mContext, "Baidu " + mAdPlaceId, v -> mListener.onAdClick(), null);
        float density = mContext.getResources().getDisplayMetrics().density;
        float width = mContext.getResources().getDisplayMetrics().widthPixels / density;
        StandIn.post(() -> {
            mListener.onAdRenderSuccess(view, width, width * 9 / 16);
            mListener.onAdExposed();
        });
    }
}
