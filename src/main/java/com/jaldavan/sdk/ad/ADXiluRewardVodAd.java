/*
 * Defines a rewarded video ad that reports the "rewardedVideo" type, always loads one ad, and sets
 * a 60 * 1000 base timeout. It carries both a scene id for SceneAd and optional local extra
 * params. isMute reads those params to decide muted playback, defaulting to muted.
 */
package com.jaldavan.sdk.ad;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.ad.scene.SceneAd;
import com.jaldavan.sdk.core.base.BaseXiluAd;

public class ADXiluRewardVodAd extends BaseXiluAd<ADXiluRewardVodAdListener> implements SceneAd {
    /**
     * 场景ID
     */
    private String sceneId;

    public ADXiluRewardVodAd(Activity activity) {
        super(activity);
        // 超时设置长
        setTimeout(60 * 1000);
    }

    public ADXiluRewardVodAd(Fragment fragment) {
        super(fragment);
        // 超时设置长
        setTimeout(60 * 1000);
    }

    /**
     * 本地额外参数
     */
    private ADXiluExtraParams extraParams;

    public ADXiluExtraParams getLocalExtraParams() {
        return extraParams;
    }

    public void setLocalExtraParams(ADXiluExtraParams extraParams) {
        this.extraParams = extraParams;
    }

    @Override
    public String getAdType() {
        return "rewardedVideo";
    }

    /**
     * An adNum of 3 still reaches the base load as 1.
     */
    @Override
    public void loadAd(String adId, int adNum) {
        // 强制改为加载1个
        super.loadAd(adId, 1);
    }

    @Override
    public String getSceneId() {
        return sceneId;
    }

    @Override
    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }


    /**
     * 是否开启静音播放
     *
     * @return true 是,false 否
     */
    public boolean isMute() {
        // Muted when no params were set or the params ask for mute, so only params with
        // adPlayWithMute false give unmuted playback.
        if (extraParams == null || extraParams.isAdPlayWithMute()) {
            return true;
        }
        return false;
    }
}
