/*
 * Extends the ad request data with reward fields read from a React Native map; createAdRewardInfo
 * returns null for a null map.
 */
package com.valmerix.xiju.ad;

import com.facebook.react.bridge.ReadableMap;

public class AdRewardInfo extends AdInfo {

  public String rewardTitle;
  public int rewardCoin;
  public boolean rewardFinished;

  public AdRewardInfo() {

  }

  private AdRewardInfo(ReadableMap readableMap) {
    super(readableMap);
    if (readableMap != null) {
      // Title and coin are assigned only after both reads succeed, so if either read throws, both
      // keep their defaults; the exception is printed and the object is still returned.
      try {
        String title = readableMap.getString("rewardTitle");
        int coin = readableMap.getInt("rewardCoin");
        this.rewardTitle = title;
        this.rewardCoin = coin;
        if (readableMap.hasKey("rewardFinished")) {
          rewardFinished = readableMap.getBoolean("rewardFinished");
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public static AdRewardInfo createAdRewardInfo(ReadableMap readableMap) {
    if (readableMap == null) {
      return null;
    }
    return new AdRewardInfo(readableMap);
  }
}
