/*
 * Defines a content-alliance ad on top of the generic base ad, tagging it with the
 * "contentalliance" type, always loading a single ad whatever count is asked, and carrying a scene
 * id through the SceneAd interface.
 */
package com.jaldavan.sdk.ad;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.jaldavan.sdk.ad.listener.ADXiluContentAllianceAdListener;
import com.jaldavan.sdk.ad.scene.SceneAd;
import com.jaldavan.sdk.core.base.BaseXiluAd;

/**
 * 内容联盟
 */
public class ADXiluContentAllianceAd extends BaseXiluAd<ADXiluContentAllianceAdListener> implements SceneAd {
    /**
     * 场景ID
     */
    private String sceneId;

    public ADXiluContentAllianceAd(Activity activity) {
        super(activity);
    }

    public ADXiluContentAllianceAd(Fragment fragment) {
        super(fragment);
    }

    @Override
    public String getAdType() {
        return "contentalliance";
    }

    /**
     * Any adNum, such as 5 or 0, is replaced by 1 before the base load runs.
     */
    @Override
    public void loadAd(String adId, int adNum) {
        // 强制改为加载1个
        super.loadAd(adId, 1);
    }

    /**
     * Returns null until setSceneId has been called.
     */
    @Override
    public String getSceneId() {
        return sceneId;
    }

    @Override
    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
}
