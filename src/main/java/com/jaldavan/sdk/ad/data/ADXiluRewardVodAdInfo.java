package com.jaldavan.sdk.ad.data;

import android.app.Activity;

import java.util.Map;

/**
 * 激励广告
 */
public interface ADXiluRewardVodAdInfo extends ADXiluOnceShowAdInfo {

    /**
     * 展示 激励视频
     *
     * @param activity Activity
     */
    void showRewardVod(Activity activity);

    /**
     * @return 额外的奖励信息 key rewardName参数，激励信息名称。 rewardAmount参数：奖励的数量。  推荐使用
     */
    Map<String, Object> getRewardMap();
}
