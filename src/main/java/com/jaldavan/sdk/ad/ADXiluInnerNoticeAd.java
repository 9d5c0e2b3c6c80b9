/*
 * Defines an inner notice ad built from a plain Context and reporting the "innernoticead" type.
 */
package com.jaldavan.sdk.ad;

import android.content.Context;

import com.jaldavan.sdk.ad.listener.ADXiluInnerNoticeAdListener;
import com.jaldavan.sdk.core.base.BaseXiluAd;

/**
 * 内部广告-通知
 */
public class ADXiluInnerNoticeAd extends BaseXiluAd<ADXiluInnerNoticeAdListener> {

    public ADXiluInnerNoticeAd(Context context) {
        super(context);
        // Shorter than the 60 * 1000 timeout set by the video ad types.
        setTimeout(10 * 1000);
    }

    @Override
    public String getAdType() {
        return "innernoticead";
    }

}
