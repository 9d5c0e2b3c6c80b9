package com.jaldavan.sdk.core.frequency;

/**
 * 广告位展示频次控制
 */
public class FrequencyManager {

    /**
     * 频次查询结束
     */
    public interface OnFinishListener {
        void onFinish();
    }
}
