package com.jaldavan.sdk.ad.scene;

/**
 * 带场景id的广告
 */
public interface SceneAd {
    String getSceneId();

    void setSceneId(String sceneId);
}
