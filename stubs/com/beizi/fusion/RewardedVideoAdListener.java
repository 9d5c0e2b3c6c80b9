// Stand-in for Beizi's RewardedVideoAdListener: what happens to a reward video.
package com.beizi.fusion;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdShown();

    void onRewardedVideoAdClosed();

    void onRewardedVideoClick();

    void onRewardedVideoComplete();

    void onRewarded();
}
