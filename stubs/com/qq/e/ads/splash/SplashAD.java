// Stand-in for GDT's SplashAD: a full-screen ad shown in the given container that counts down
// and is dismissed, or at once when skipped (a click on the skip view).
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.StandIn;

public class SplashAD {
    private final Context mContext;
    private final View mSkipView;
    private final String mPosId;
    private final SplashADListener mListener;
    private boolean mDismissed;

    public SplashAD(Context context, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        mContext = context;
        mSkipView = skipContainer;
        mPosId = posId;
        mListener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        StandIn.post(() -> {
            if (!StandIn.canFill(mPosId)) {
                mListener.onNoAD(StandIn.noAd(mPosId));
                return;
            }
            container.addView(StandIn.view(mContext, "GDT splash " + mPosId, v -> mListener.onADClicked(), null));
            if (mSkipView != null) {
                mSkipView.setOnClickListener(v -> dismiss());
            }
            mListener.onADLoaded(SystemClock.elapsedRealtime() + StandIn.PLAY_TIME);
            mListener.onADPresent();
            mListener.onADExposure();
            for (long left = StandIn.PLAY_TIME; left > 0; left -= 1000) {
                final long tick = left;
                StandIn.postDelayed(() -> {
                    if (!mDismissed) {
                        mListener.onADTick(tick);
                    }
                }, StandIn.PLAY_TIME - left);
            }
            StandIn.postDelayed(this::dismiss, StandIn.PLAY_TIME);
        });
    }

    private void dismiss() {
        if (!mDismissed) {
            mDismissed = true;
            mListener.onADDismissed();
        }
    }
}
