// Stand-in for Kuaishou's KsSplashScreenAd: a full-screen ad that starts when its view is made,
// ends after its play time, or is skipped at once (a click on its skip mark).
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsSplashScreenAd extends StandIn.Ad {

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    private SplashScreenAdInteractionListener mListener;
    private boolean mStarted;
    private boolean mOver;

    KsSplashScreenAd(KsScene scene) {
        super(scene);
    }

    /** Can be shown until it has started. */
    public boolean isAdEnable() {
        return !mStarted;
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        mListener = listener;
        mStarted = true;
        StandIn.post(() -> {
            if (!mOver) {
                mListener.onAdShowStart();
            }
        });
        StandIn.postDelayed(() -> finish(false), StandIn.PLAY_TIME);
        return StandIn.view(context, label("splash"), v -> mListener.onAdClicked(), "跳过", v -> finish(true));
    }

    private void finish(boolean skipped) {
        if (mOver) {
            return;
        }
        mOver = true;
        if (skipped) {
            mListener.onSkippedAd();
        } else {
            mListener.onAdShowEnd();
        }
    }
}
