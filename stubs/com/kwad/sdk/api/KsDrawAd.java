// Stand-in for Kuaishou's KsDrawAd: one full-screen vertical video ad in a feed of videos. Its
// view starts playing once made; a click on it is reported as clicked.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsDrawAd extends StandIn.Ad {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    private AdInteractionListener mListener;

    KsDrawAd(KsScene scene) {
        super(scene);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public View getDrawView(Context context) {
        StandIn.post(() -> {
            if (mListener != null) {
                mListener.onAdShow();
                mListener.onVideoPlayStart();
            }
        });
        return StandIn.view(context, label("draw video"), v -> {
            if (mListener != null) {
                mListener.onAdClicked();
            }
        }, null, null);
    }
}
