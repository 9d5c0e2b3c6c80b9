/*
 * Defines a full-screen video ad that reports the "fullscreenvod" type, sets a 60 * 1000 timeout
 * on the base class in both constructors, and always loads exactly one ad.
 */
package com.jaldavan.sdk.ad;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.jaldavan.sdk.ad.listener.ADXiluFullScreenVodAdListener;
import com.jaldavan.sdk.core.base.BaseXiluAd;

public class ADXiluFullScreenVodAd extends BaseXiluAd<ADXiluFullScreenVodAdListener> {

    public ADXiluFullScreenVodAd(Activity activity) {
        super(activity);
        // 超时设置长
        setTimeout(60 * 1000);
    }

    public ADXiluFullScreenVodAd(Fragment fragment) {
        super(fragment);
        // 超时设置长
        setTimeout(60 * 1000);
    }

    @Override
    public String getAdType() {
        return "fullscreenvod";
    }

    /**
     * Whatever adNum the caller passes, the base load receives 1.
     */
    @Override
    public void loadAd(String adId, int adNum) {
        // 强制改为加载1个
        super.loadAd(adId, 1);
    }
}
