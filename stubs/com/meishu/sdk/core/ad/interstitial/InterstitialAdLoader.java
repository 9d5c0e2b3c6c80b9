// Stand-in for Meishu's InterstitialAdLoader: loads one interstitial for the slot's placement id.
// Shown, it is a plain View in a window over the activity, exposed once shown; a click on it is
// reported as clicked (and closes it when the slot asks so), its close mark closes it.
package com.meishu.sdk.core.ad.interstitial;

import android.app.Activity;

import com.meishu.sdk.core.StandIn;
import com.meishu.sdk.core.ad.MsAdSlot;

public class InterstitialAdLoader {
    private final MsAdSlot mSlot;
    private InterstitialAdEventListener mListener;

    public InterstitialAdLoader(Activity activity, MsAdSlot slot, InterstitialAdEventListener listener) {
        mSlot = slot;
        mListener = listener;
    }

    public void loadAd() {
        StandIn.answer(mSlot, () -> mListener, () -> new Interstitial(mSlot));
    }

    public void destroy() {
        mListener = null;
    }

    private static class Interstitial extends StandIn.Ad implements InterstitialAd {
        Interstitial(MsAdSlot slot) {
            super(slot);
        }

        @Override
        public void showAd(Activity activity) {
            showDialog(activity, "Meishu interstitial " + mSlot.getPid(), false, mSlot.isClickToClose(), null);
        }
    }
}
