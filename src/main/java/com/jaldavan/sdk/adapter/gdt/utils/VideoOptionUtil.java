package com.jaldavan.sdk.adapter.gdt.utils;

import com.qq.e.ads.cfg.VideoOption;

/**
 * 视频广告播放参数
 */
public class VideoOptionUtil {

    /**
     * 任何网络下都自动播放
     *
     * @param muted 是否静音播放（详情页同样静音）
     */
    public static VideoOption createVideoOption(boolean muted) {
        // A new option is built on every call, so no two ads share one.
        return new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(muted)
                .setDetailPageMuted(muted)
                .build();
    }
}
