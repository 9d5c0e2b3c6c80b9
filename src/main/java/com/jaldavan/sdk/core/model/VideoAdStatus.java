package com.jaldavan.sdk.core.model;

/**
 * 视频广告状态：在跳过、奖励之外记录缓存完成、播放完成和播放出错，各只回调一次
 */
public class VideoAdStatus extends SkipAdStatus {

    /**
     * All three start false. This class only stores them, so the once-only rule depends on callers
     * checking a flag before setting it.
     */
    private boolean videoCache;
    private boolean videoComplete;
    private boolean videoError;

    public boolean isVideoCache() {
        return videoCache;
    }

    public void setVideoCache(boolean videoCache) {
        this.videoCache = videoCache;
    }

    public boolean isVideoComplete() {
        return videoComplete;
    }

    public void setVideoComplete(boolean videoComplete) {
        this.videoComplete = videoComplete;
    }

    public boolean isVideoError() {
        return videoError;
    }

    public void setVideoError(boolean videoError) {
        this.videoError = videoError;
    }
}
