/*
 * Extends AdInfo with a reward title, a coin count and a finished flag read from a React Native
 * map.
 */
package com.jalravel.ad;

import com.facebook.react.bridge.ReadableMap;

public class AdRewardInfo extends AdInfo {
    public String rewardTitle;
    public int rewardCoin;
    public boolean rewardFinished;

    public AdRewardInfo() {
        super();
    }

    private AdRewardInfo(ReadableMap m) {
        super(m);

        if (m != null) {
            try {
                // Both values are read before either one is assigned. If one read throws, neither
                // field is set and rewardFinished is not read.
                String rewardTitle = m.getString("rewardTitle");
                int rewardCoin = m.getInt("rewardCoin");
                this.rewardTitle = rewardTitle;
                this.rewardCoin = rewardCoin;
                // rewardFinished stays false when the key is absent.
                if (m.hasKey("rewardFinished")) {
                    this.rewardFinished = m.getBoolean("rewardFinished");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static AdRewardInfo createAdRewardInfo(ReadableMap map) {
        if (map == null) {
            return null;
        }

        return new AdRewardInfo(map);
    }

}
