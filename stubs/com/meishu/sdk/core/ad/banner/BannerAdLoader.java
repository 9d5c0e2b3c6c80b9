// Stand-in for Meishu's BannerAdLoader: loads one banner for the slot's placement id. Shown, it is
// a plain View as wide as the container and as high as the slot asks, exposed once shown; a click
// on it is reported as clicked, on its close mark (unless hidden) as closed.
package com.meishu.sdk.core.ad.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meishu.sdk.core.StandIn;
import com.meishu.sdk.core.ad.MsAdSlot;

public class BannerAdLoader {
    private final MsAdSlot mSlot;
    private BannerAdEventListener mListener;

    public BannerAdLoader(Activity activity, MsAdSlot slot, BannerAdEventListener listener) {
        mSlot = slot;
        mListener = listener;
    }

    public void loadAd() {
        StandIn.answer(mSlot, () -> mListener, () -> new Banner(mSlot));
    }

    public void destroy() {
        mListener = null;
    }

    private static class Banner extends StandIn.Ad implements IBannerAd {
        private boolean mCloseVisible = true;

        Banner(MsAdSlot slot) {
            super(slot);
        }

        @Override
        public void setCloseButtonVisible(boolean visible) {
            mCloseVisible = visible;
        }

        @Override
        public void showAd(ViewGroup container) {
            View[] banner = new View[1];
            banner[0] = StandIn.view(container.getContext(), "Meishu banner " + mSlot.getPid(), v -> clicked(),
                    !mCloseVisible ? null : v -> {
                        container.removeView(banner[0]);
                        if (mListener != null) {
                            mListener.onAdClosed();
                        }
                    });
            container.addView(banner[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    mSlot.getHeight() > 0 ? mSlot.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT));
            shown();
        }
    }
}
