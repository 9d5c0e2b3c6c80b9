// Stand-in for Meishu's RewardAdMediaListener: how a reward video plays.
package com.meishu.sdk.core.ad.reward;

public interface RewardAdMediaListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onSkippedVideo();

    void onVideoError();
}
