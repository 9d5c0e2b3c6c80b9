// Stand-in for Kuaishou's KsFeedAd: one express (SDK-drawn) feed ad, a plain picture ad of 16:9
// on the full width. It is shown once its view is made; a click on it is reported as clicked, its
// close mark as disliked.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class KsFeedAd extends StandIn.Ad {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    /** Material type of a picture ad. */
    private static final int MATERIAL_IMAGE = 2;

    private AdInteractionListener mListener;

    KsFeedAd(KsScene scene) {
        super(scene);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    /** The stand-in's feed ads have no sound. */
    public void setVideoSoundEnable(boolean enable) {
    }

    public int getMaterialType() {
        return MATERIAL_IMAGE;
    }

    public View getFeedView(Context context) {
        View view = StandIn.view(context, label("feed"), v -> {
            if (mListener != null) {
                mListener.onAdClicked();
            }
        }, "×", v -> {
            if (mListener != null) {
                mListener.onDislikeClicked();
            }
        });
        int width = context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 9 / 16));
        StandIn.post(() -> {
            if (mListener != null) {
                mListener.onAdShow();
            }
        });
        return view;
    }
}
