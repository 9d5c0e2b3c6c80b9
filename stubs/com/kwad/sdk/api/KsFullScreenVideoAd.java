// Stand-in for Kuaishou's KsFullScreenVideoAd: a cached full-screen video that, once shown, plays
// to its end and closes.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsFullScreenVideoAd extends StandIn.Ad {

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onSkippedVideo();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();
    }

    private FullScreenVideoAdInteractionListener mListener;
    private boolean mShown;

    KsFullScreenVideoAd(KsScene scene) {
        super(scene);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        mListener = listener;
    }

    /** Can be shown until it has been. */
    public boolean isAdEnable() {
        return !mShown;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        mShown = true;
        StandIn.post(() -> mListener.onVideoPlayStart());
        StandIn.postDelayed(() -> {
            mListener.onVideoPlayEnd();
            mListener.onPageDismiss();
        }, StandIn.PLAY_TIME);
    }
}
