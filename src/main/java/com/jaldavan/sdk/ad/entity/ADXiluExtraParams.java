/*
 * Collects optional ad request settings, which callers can only assemble through the nested
 * Builder because the constructor is private. The Builder creates one instance when it is
 * constructed, and each of its setters writes straight into that instance. build() hands back that
 * same instance rather than a copy, so setters called after build() still change the object
 * already returned. Unset object fields stay null, the template mute flag defaults to true, the
 * self-render mute flag to false, and shake stays enabled unless disabled.
 */
package com.jaldavan.sdk.ad.entity;

import java.util.Map;

/**
 * 广告请求的额外参数配置
 */
public class ADXiluExtraParams {

    private ADXiluAdSize adSize;

    private ADXiluAdSize nativeAdMediaViewSize;

    private Map<String, Object> nativeExtraMap;

    /**
     * 模版渲染时，广告视频播放（如果存在）是否静音
     */
    private boolean playWithMute = true;

    /**
     * 自渲染时，广告视频播放（如果存在）是否静音
     */
    private boolean videoWithMute = false;

    private ADXiluRewardExtra rewardExtra;

    private ADXiluAdNativeStyle nativeStyle;

    private boolean shakeDisable = false;

    private ADXiluExtraParams() {}

    public ADXiluAdSize getAdSize() {
        return adSize;
    }

    public ADXiluAdSize getNativeAdMediaViewSize() {
        return nativeAdMediaViewSize;
    }

    /**
     * The getter name differs from the field: it returns the very map reference given to
     * Builder.nativeExtraMap, so later changes to that map show here.
     */
    public Map<String, Object> getExtraMap() {
        return nativeExtraMap;
    }

    /**
     * Reads playWithMute, the template-rendering flag set by Builder.nativeAdPlayWithMute.
     */
    public boolean isNativeAdPlayWithMute() {
        return playWithMute;
    }

    /**
     * Reads videoWithMute, the self-rendering flag set by Builder.setVideoWithMute, not
     * playWithMute.
     */
    public boolean isAdPlayWithMute() {
        return videoWithMute;
    }

    public ADXiluRewardExtra getRewardExtra() {
        return rewardExtra;
    }

    public ADXiluAdNativeStyle getNativeStyle() {
        return nativeStyle;
    }

    public boolean isAdShakeDisable() {
        return shakeDisable;
    }

    public static class Builder {

        private ADXiluExtraParams params;

        public Builder() {
            params = new ADXiluExtraParams();
        }

        public Builder adSize(ADXiluAdSize adSize) {
            params.adSize = adSize;
            return this;
        }

        /**
         * 设置媒体视图尺寸
         */
        public Builder nativeAdMediaViewSize(ADXiluAdSize adSize) {
            params.nativeAdMediaViewSize = adSize;
            return this;
        }

        /**
         * 设置模版渲染时，广告视频播放（如果存在）是否静音
         *
         * @param playWithMute {@code true} 静音播放视频，默认为 {@code true}
         */
        public Builder nativeAdPlayWithMute(boolean playWithMute) {
            params.playWithMute = playWithMute;
            return this;
        }

        /**
         * 设置自渲染时，广告视频播放（如果存在）是否静音
         *
         * @param videoWithMute {@code true} 静音播放视频，默认为 {@code false}
         */
        public Builder setVideoWithMute(boolean videoWithMute) {
            params.videoWithMute = videoWithMute;
            return this;
        }

        public Builder rewardExtra(ADXiluRewardExtra rewardExtra) {
            params.rewardExtra = rewardExtra;
            return this;
        }

        public Builder nativeStyle(ADXiluAdNativeStyle style){
            params.nativeStyle = style;
            return this;
        }

        public Builder nativeExtraMap(Map<String, Object> map){
            params.nativeExtraMap = map;
            return this;
        }


        /**
         * 设置是否禁用摇一摇
         */
        public Builder setAdShakeDisable(boolean shakeDisable){
            params.shakeDisable = shakeDisable;
            return this;
        }

        /**
         * Returns the builder's single instance, so repeated build() calls yield the same object.
         */
        public ADXiluExtraParams build() {
            return params;
        }
    }
}
