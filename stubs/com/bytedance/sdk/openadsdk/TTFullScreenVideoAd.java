// Stand-in for Pangle's TTFullScreenVideoAd: a cached full-screen video that, once shown, plays to
// its end and closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTFullScreenVideoAd implements TTClientBidding {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final AdSlot mSlot;
    private FullScreenVideoAdInteractionListener mListener;

    TTFullScreenVideoAd(AdSlot slot) {
        mSlot = slot;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        mListener = listener;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public MediationBaseManager getMediationManager() {
        return StandIn.mediationManager(mSlot);
    }

    public void showFullScreenVideoAd(Activity activity) {
        StandIn.post(() -> {
            if (mListener != null) {
                mListener.onAdShow();
            }
        });
        StandIn.postDelayed(() -> {
            if (mListener != null) {
                mListener.onVideoComplete();
                mListener.onAdClose();
            }
        }, StandIn.PLAY_TIME);
    }
}
