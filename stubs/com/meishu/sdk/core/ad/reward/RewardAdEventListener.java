// Stand-in for Meishu's RewardAdEventListener: the answer to a reward video load, its video being
// ready to play, and the reward.
package com.meishu.sdk.core.ad.reward;

import com.meishu.sdk.core.ad.IAdEventListener;

import java.util.Map;

public interface RewardAdEventListener extends IAdEventListener<RewardVideoAd> {
    void onVideoCached(RewardVideoAd ad);

    void onReward(Map<String, Object> info);
}
