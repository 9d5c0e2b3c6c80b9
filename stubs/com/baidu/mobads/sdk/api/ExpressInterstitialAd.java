// Stand-in for Baidu's ExpressInterstitialAd: an interstitial that loads, then shows in a dialog
// over the page. A click on it is reported as clicked, on its close mark as closed.
package com.baidu.mobads.sdk.api;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

public class ExpressInterstitialAd implements StandIn.Bid {
    private final Context mContext;
    private final String mAdPlaceId;
    private ExpressInterstitialListener mListener;
    private Dialog mDialog;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        mContext = context;
        mAdPlaceId = adPlaceId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        mListener = listener;
    }

    /** The stand-in always shows its ad in a dialog frame. */
    public void setDialogFrame(boolean dialogFrame) {
    }

    public void load() {
        StandIn.post(() -> {
            if (!StandIn.canFill(mAdPlaceId)) {
                mListener.onNoAd(StandIn.NO_AD, StandIn.noAd(mAdPlaceId));
                return;
            }
            mListener.onADLoaded();
            mListener.onAdCacheSuccess();
        });
    }

    public void show() {
        mDialog = new Dialog(mContext);
        mDialog.setContentView(StandIn.view(mContext, "Baidu interstitial " + mAdPlaceId, v -> mListener.onAdClick(), v -> {
            destroy();
            mListener.onAdClose();
        }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDialog.show();
        StandIn.post(mListener::onADExposed);
    }

    public void destroy() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
