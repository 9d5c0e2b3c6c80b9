// Stand-in for Meishu's SplashAdLoader: loads one splash ad for the slot's placement id. Shown, it
// fills the container with a plain View of the slot's size and a skip view (id "ms_skipView" in the
// app's resources, unless the slot hides it), is presented and exposed, ticks every second while it
// stays on screen and times out after 5 s, or ends at once when skipped; a click on it is reported.
package com.meishu.sdk.core.ad.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meishu.sdk.core.StandIn;
import com.meishu.sdk.core.ad.MsAdSlot;

public class SplashAdLoader {
    private final MsAdSlot mSlot;
    private final SplashAdEventListener mEventListener;

    public SplashAdLoader(Activity activity, MsAdSlot slot, SplashAdEventListener listener, int timeoutMs) {
        mSlot = slot;
        mEventListener = listener;
    }

    public void loadAd() {
        StandIn.answer(mSlot, () -> mEventListener, () -> new Splash(mSlot));
    }

    private class Splash extends StandIn.Ad implements ISplashAd {
        private boolean mEnded;

        Splash(MsAdSlot slot) {
            super(slot);
        }

        @Override
        public void showAd(ViewGroup container) {
            FrameLayout ad = new FrameLayout(container.getContext());
            ad.addView(StandIn.view(container.getContext(), "Meishu splash " + mSlot.getPid(), v -> clicked(), null));
            if (!mSlot.isHideSkipBtn()) {
                TextView skip = new TextView(container.getContext());
                skip.setId(container.getResources().getIdentifier("ms_skipView", "id", container.getContext().getPackageName()));
                skip.setText("跳过");
                skip.setTextColor(Color.WHITE);
                skip.setOnClickListener(v -> end(true));
                ad.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            container.addView(ad, new ViewGroup.LayoutParams(
                    mSlot.getWidth() > 0 ? mSlot.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                    mSlot.getHeight() > 0 ? mSlot.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT));
            mEventListener.onAdPresent(this);
            shown();
            for (long left = StandIn.PLAY_TIME; left > 0; left -= 1000) {
                final long tick = left;
                StandIn.postDelayed(() -> {
                    if (!mEnded && ad.isAttachedToWindow()) {
                        mEventListener.onAdTick(tick);
                    }
                }, StandIn.PLAY_TIME - left);
            }
            StandIn.postDelayed(() -> {
                if (ad.isAttachedToWindow()) {
                    end(false);
                }
            }, StandIn.PLAY_TIME);
        }

        private void end(boolean skipped) {
            if (mEnded) {
                return;
            }
            mEnded = true;
            if (skipped) {
                mEventListener.onAdSkip(this);
            } else {
                mEventListener.onAdTimeOver(this);
            }
        }
    }
}
