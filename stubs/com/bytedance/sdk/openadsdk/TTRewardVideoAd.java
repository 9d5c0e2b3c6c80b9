// Stand-in for Pangle's TTRewardVideoAd: a cached reward video that, once shown, plays to its
// end, rewards and closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd implements TTClientBidding {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }

    private RewardAdInteractionListener mListener;

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        showRewardVideoAd(activity, null, null);
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scene) {
        StandIn.post(() -> mListener.onAdShow());
        StandIn.postDelayed(() -> {
            mListener.onVideoComplete();
            mListener.onRewardVerify(true, 1, scene, 0, null);
            mListener.onRewardArrived(true, 0, new Bundle());
            mListener.onAdClose();
        }, StandIn.PLAY_TIME);
    }
}
