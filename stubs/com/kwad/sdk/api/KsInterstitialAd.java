// Stand-in for Kuaishou's KsInterstitialAd: an ad shown in a dialog over the activity. A click on
// it is reported as clicked; its close mark closes it.
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

public class KsInterstitialAd extends StandIn.Ad {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }

    private AdInteractionListener mListener;

    KsInterstitialAd(KsScene scene) {
        super(scene);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        Dialog dialog = new Dialog(activity);
        View view = StandIn.view(activity, label("interstitial"), v -> mListener.onAdClicked(), "×", v -> {
            dialog.dismiss();
            mListener.onAdClosed();
            mListener.onPageDismiss();
        });
        dialog.setContentView(view, new ViewGroup.LayoutParams(StandIn.px(activity, 300), StandIn.px(activity, 300)));
        dialog.setCancelable(false);
        dialog.show();
        StandIn.post(() -> mListener.onAdShow());
    }
}
