// Stand-in for GDT's SplashAD: a full-screen ad shown in the given container that counts down
// and is dismissed, or at once when skipped (a click on the skip view, or on the ad's own skip
// mark when the app gives none). fetchAndShowIn loads and shows; fetchAdOnly loads, showAd shows.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.StandIn;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.pi.LADI;


public class SplashAD implements LADI {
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

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this(context, null, null, posId, listener, fetchDelay);
    }

    public void fetchAndShowIn(ViewGroup container) {
        StandIn.post(() -> {
            if (fetch()) {
                show(container);
            }
        });
    }

    public void fetchAdOnly() {
        StandIn.post(this::fetch);
    }

    public void showAd(ViewGroup container) {
        StandIn.post(() -> show(container));
    }

    private boolean fetch() {
        if (!StandIn.canFill(mPosId)) {
            mListener.onNoAD(StandIn.noAd(mPosId));
            return false;
        }
        mListener.onADLoaded(SystemClock.elapsedRealtime() + StandIn.PLAY_TIME);
        return true;
    }

    private void show(ViewGroup container) {
        container.addView(StandIn.view(mContext, "GDT splash " + mPosId, v -> mListener.onADClicked(),
                mSkipView == null ? v -> dismiss() : null));
        if (mSkipView != null) {
            mSkipView.setOnClickListener(v -> dismiss());
        }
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
        StandIn.postDelayed(() -> {
            if (!mDismissed) {
                mListener.onADTick(0);
                dismiss();
            }
        }, StandIn.PLAY_TIME);
    }

    private void dismiss() {
        if (!mDismissed) {
            mDismissed = true;
            mListener.onADDismissed();
        }
    }

    /** The stand-in's splash ads grant no reward, so they send nothing to a server. */
    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void setRewardListener(ADRewardListener listener) {
    }
}
