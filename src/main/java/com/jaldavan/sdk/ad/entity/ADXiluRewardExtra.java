package com.jaldavan.sdk.ad.entity;

import java.util.Map;

/**
 * 激励回调透传参数：服务端验证时带给平台的用户id和自定义数据
 */
public class ADXiluRewardExtra {
    /**
     * The user id and custom data are fixed at construction. The extra map stays null until it is
     * set.
     */
    private final String userId;
    private final String custom;
    private Map<String, String> rewardCallbackExtraData;

    public ADXiluRewardExtra(String userId, String custom) {
        this.userId = userId;
        this.custom = custom;
    }

    public String getUserId() {
        return userId;
    }

    public String getCustom() {
        return custom;
    }

    public Map<String, String> getRewardCallbackExtraData() {
        // Returns the stored map itself, so the caller's changes affect this object.
        return rewardCallbackExtraData;
    }

    public void setRewardCallbackExtraData(Map<String, String> rewardCallbackExtraData) {
        this.rewardCallbackExtraData = rewardCallbackExtraData;
    }
}
