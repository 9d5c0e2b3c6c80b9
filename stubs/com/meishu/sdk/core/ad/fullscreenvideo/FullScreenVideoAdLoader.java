// Stand-in for Meishu's FullScreenVideoAdLoader: loads one full-screen video for the slot's
// placement id. Shown, it covers the screen and plays for 5 s, then completes and closes; closed
// earlier by its close mark, it is skipped. A click on it is reported.
package com.meishu.sdk.core.ad.fullscreenvideo;

import android.app.Activity;

import com.meishu.sdk.core.StandIn;
import com.meishu.sdk.core.ad.MsAdSlot;

public class FullScreenVideoAdLoader {
    private final MsAdSlot mSlot;
    private FullScreenAdEventListener mListener;

    public FullScreenVideoAdLoader(Activity activity, MsAdSlot slot, FullScreenAdEventListener listener) {
        mSlot = slot;
        mListener = listener;
    }

    public void loadAd() {
        StandIn.answer(mSlot, () -> mListener, () -> new Video(mSlot));
    }

    public void destroy() {
        mListener = null;
    }

    private static class Video extends StandIn.Ad implements IFullScreenVideoAd {
        private IFullScreenMediaListener mMediaListener;

        Video(MsAdSlot slot) {
            super(slot);
        }

        @Override
        public void setMediaListener(IFullScreenMediaListener listener) {
            mMediaListener = listener;
        }

        @Override
        public void showAd(Activity activity) {
            play(activity, "Meishu full-screen video " + mSlot.getPid(), () -> {
                if (mMediaListener != null) {
                    mMediaListener.onVideoCompleted();
                }
            }, () -> {
                if (mMediaListener != null) {
                    mMediaListener.onSkippedVideo();
                }
            });
        }
    }
}
