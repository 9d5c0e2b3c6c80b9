/*
 * Defines a draw-style video ad that reports the "drawvod" type, raises the base timeout to 60 *
 * 1000 in both constructors, passes the requested ad count through unchanged, and holds optional
 * local extra params for callers to set and read.
 */
package com.jaldavan.sdk.ad;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodAdListener;
import com.jaldavan.sdk.core.base.BaseXiluAd;

public class ADXiluDrawVodAd extends BaseXiluAd<ADXiluDrawVodAdListener> {

    public ADXiluDrawVodAd(Activity activity) {
        super(activity);
        // 超时设置长
        setTimeout(60 * 1000);
    }

    public ADXiluDrawVodAd(Fragment fragment) {
        super(fragment);
        // 超时设置长
        setTimeout(60 * 1000);
    }

    @Override
    public String getAdType() {
        return "drawvod";
    }

    /**
     * 本地额外参数
     */
    private ADXiluExtraParams extraParams;

    /**
     * Returns null when no params were set.
     */
    public ADXiluExtraParams getLocalExtraParams() {
        return extraParams;
    }

    public void setLocalExtraParams(ADXiluExtraParams extraParams) {
        this.extraParams = extraParams;
    }

}
