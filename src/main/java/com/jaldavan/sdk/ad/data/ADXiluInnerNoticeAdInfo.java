/*
 * A once-shown in-app notice ad, displayed by passing the host Activity.
 */
package com.jaldavan.sdk.ad.data;

import android.app.Activity;

public interface ADXiluInnerNoticeAdInfo extends ADXiluOnceShowAdInfo {

    /**
     * 展示应用内通知广告
     *
     * @param activity Activity
     */
    void showInnerNoticeAd(Activity activity);
}
