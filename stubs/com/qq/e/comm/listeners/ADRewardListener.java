// Stand-in for GDT's ADRewardListener: the reward of an ad that grants one.
package com.qq.e.comm.listeners;

import java.util.Map;

public interface ADRewardListener {
    void onReward(Map<String, Object> map);
}
