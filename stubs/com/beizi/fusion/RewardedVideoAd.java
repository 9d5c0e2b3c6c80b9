// Stand-in for Beizi's RewardedVideoAd: a reward video that, once shown, plays to its end, rewards
// and closes; destroy stops its callbacks.
package com.beizi.fusion;

import android.app.Activity;
import android.content.Context;

public class RewardedVideoAd extends StandIn {
    private final String mPosId;
    private RewardedVideoAdListener mListener;

    public RewardedVideoAd(Context context, String posId, RewardedVideoAdListener listener, long timeout, int type) {
        mPosId = posId;
        mListener = listener;
    }

    /** The stand-in has no server to verify a reward, so the user and extra go nowhere. */
    public void setUserId(String userId) {
    }

    public void setExtra(String extra) {
    }

    public void loadAd() {
        post(() -> {
            if (mListener == null) {
                return;
            }
            if (canFill(mPosId)) {
                mListener.onRewardedVideoAdLoaded();
            } else {
                mListener.onRewardedVideoAdFailedToLoad(NO_AD);
            }
        });
    }

    public void showAd(Activity activity) {
        post(() -> {
            if (mListener != null) {
                mListener.onRewardedVideoAdShown();
            }
        });
        postDelayed(() -> {
            if (mListener != null) {
                mListener.onRewardedVideoComplete();
                mListener.onRewarded();
                mListener.onRewardedVideoAdClosed();
            }
        }, PLAY_TIME);
    }

    public void destroy() {
        mListener = null;
    }
}
