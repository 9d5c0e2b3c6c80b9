// Stand-in for Kuaishou's KsRewardVideoAd: a cached reward video that, once shown, plays to its
// end, rewards (with the scene's reward callback data) and closes.
package com.kwad.sdk.api;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class KsRewardVideoAd extends StandIn.Ad {

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDuration);

        void onRewardVerify();

        void onExtraRewardVerify(int extraRewardType);

        void onRewardVerify(Map<String, Object> extraInfo);

        void onRewardStepVerify(int taskType, int currentTaskStatus);
    }

    private RewardAdInteractionListener mListener;
    private boolean mShown;

    KsRewardVideoAd(KsScene scene) {
        super(scene);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /** Can be shown until it has been. */
    public boolean isAdEnable() {
        return !mShown;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        mShown = true;
        StandIn.post(() -> mListener.onVideoPlayStart());
        StandIn.postDelayed(() -> {
            mListener.onVideoPlayEnd();
            mListener.onRewardVerify(new HashMap<>(mScene.mRewardCallbackExtraData));
            mListener.onPageDismiss();
        }, StandIn.PLAY_TIME);
    }
}
