// Stand-in for Beizi's InterstitialAd: a picture ad shown in a window over the activity. A click on
// it is reported as clicked, on its close mark as closed.
package com.beizi.fusion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

public class InterstitialAd extends StandIn {
    private final String mPosId;
    private final InterstitialAdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context, String posId, InterstitialAdListener listener, long timeout, int type) {
        mPosId = posId;
        mListener = listener;
    }

    public void setAdVersion(int version) {
    }

    public void loadAd() {
        post(() -> {
            if (canFill(mPosId)) {
                mLoaded = true;
                mListener.onAdLoaded();
            } else {
                mListener.onAdFailed(NO_AD);
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void showAd(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        dialog.setContentView(view(activity, "Beizi interstitial " + mPosId, v -> mListener.onAdClick(),
                v -> dialog.dismiss()), new ViewGroup.LayoutParams(px(activity, 300), px(activity, 250)));
        dialog.setOnDismissListener(d -> mListener.onAdClosed());
        dialog.show();
        mListener.onAdShown();
    }
}
