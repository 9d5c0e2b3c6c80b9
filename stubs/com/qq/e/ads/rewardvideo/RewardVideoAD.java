// Stand-in for GDT's RewardVideoAD: a reward video that, once shown, plays to its end, rewards
// and closes.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.pi.LADI;

import java.util.Collections;

public class RewardVideoAD implements LADI {
    private final String mPosId;
    private final RewardVideoADListener mListener;
    private boolean mHasShown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        StandIn.post(() -> {
            if (!StandIn.canFill(mPosId)) {
                mListener.onError(StandIn.noAd(mPosId));
                return;
            }
            mListener.onADLoad();
            mListener.onVideoCached();
        });
    }

    public void showAD() {
        mHasShown = true;
        StandIn.post(() -> {
            mListener.onADShow();
            mListener.onADExpose();
        });
        StandIn.postDelayed(() -> {
            mListener.onVideoComplete();
            mListener.onReward(Collections.<String, Object>singletonMap("transId", mPosId));
            mListener.onADClose();
        }, StandIn.PLAY_TIME);
    }

    public boolean hasShown() {
        return mHasShown;
    }

    /** The stand-in has no server side to verify a reward with, so the options are not sent. */
    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }
}
