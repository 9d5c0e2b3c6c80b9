// Stand-in for Baidu's SplashAd: a full-screen ad that loads, then shows in the given container
// for 5 s and is dismissed, or at once when skipped (a click on its close mark).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAd implements StandIn.Bid {
    private final Context mContext;
    private final String mAdPlaceId;
    private final SplashInteractionListener mListener;
    private boolean mDismissed;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        mContext = context;
        mAdPlaceId = adPlaceId;
        mListener = listener;
    }

    public void load() {
        StandIn.post(() -> {
            if (!StandIn.canFill(mAdPlaceId)) {
                mListener.onAdFailed(StandIn.noAd(mAdPlaceId));
                return;
            }
            mListener.onADLoaded();
            mListener.onAdCacheSuccess();
        });
    }

    public void show(ViewGroup container) {
        container.addView(StandIn.view(mContext, "Baidu splash " + mAdPlaceId, v -> mListener.onAdClick(), v -> {
            if (!mDismissed) {
                mListener.onAdSkip();
                dismiss();
            }
        }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StandIn.post(() -> {
            if (!mDismissed) {
                mListener.onAdPresent();
                mListener.onAdExposed();
            }
        });
        StandIn.postDelayed(this::dismiss, StandIn.PLAY_TIME);
    }

    private void dismiss() {
        if (!mDismissed) {
            mDismissed = true;
            mListener.onAdDismissed();
        }
    }

    /** No callback follows once destroyed. */
    public void destroy() {
        mDismissed = true;
    }
}
