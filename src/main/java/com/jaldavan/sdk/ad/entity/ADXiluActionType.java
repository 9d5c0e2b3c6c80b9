package com.jaldavan.sdk.ad.entity;

import android.text.TextUtils;

/**
 * 广告交互类型
 */
public class ADXiluActionType {
    /**
     * 下载类广告
     */
    public static final int DOWNLOAD = 2;

    /**
     * 行动按钮文案：平台给了描述就用描述，否则按交互类型给默认文案
     */
    public static String getActionTex(int actionType, String desc) {
        // A null or empty desc falls back; any type other than DOWNLOAD gets the details text.
        if (!TextUtils.isEmpty(desc)) {
            return desc;
        }
        return actionType == DOWNLOAD ? "立即下载" : "查看详情";
    }
}
