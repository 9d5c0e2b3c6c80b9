// Stand-in for Baidu's ExpressResponse: one express feed ad, a plain full-width 16:9 View. A click
// on it is reported as clicked; with a dislike listener set it has a close mark, reported as a
// dislike.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

public class ExpressResponse implements StandIn.Bid {

    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View adView, String reason, int code);

        void onAdRenderSuccess(View adView, float width, float height);

        void onAdUnionClick();
    }

    public interface ExpressDislikeListener {
        void onDislikeWindowShow();

        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();
    }

    private final Context mContext;
    private final String mAdPlaceId;
    private ExpressInteractionListener mListener;
    private ExpressDislikeListener mDislikeListener;
    private View mView;

    ExpressResponse(Context context, String adPlaceId) {
        mContext = context;
        mAdPlaceId = adPlaceId;
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        mListener = listener;
    }

    public void setAdDislikeListener(ExpressDislikeListener listener) {
        mDislikeListener = listener;
    }

    public View getExpressAdView() {
        if (mView == null) {
            mView = StandIn.view(mContext, "Baidu " + mAdPlaceId, v -> mListener.onAdClick(),
                    mDislikeListener == null ? null : v -> {
                        mDislikeListener.onDislikeWindowShow();
                        mDislikeListener.onDislikeItemClick("close");
                    });
        }
        return mView;
    }

    /** Draws the ad, sized in dp; it is exposed once drawn. */
    public void render() {
        View view = getExpressAdView();
        float density = mContext.getResources().getDisplayMetrics().density;
        float width = mContext.getResources().getDisplayMetrics().widthPixels / density;
        StandIn.post(() -> {
            mListener.onAdRenderSuccess(view, width, width * 9 / 16);
            mListener.onAdExposed();
        });
    }
}
