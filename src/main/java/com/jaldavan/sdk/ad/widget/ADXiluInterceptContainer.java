package com.jaldavan.sdk.ad.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 横幅广告的容器，记着所属的媒体广告位
 */
public class ADXiluInterceptContainer extends FrameLayout {
    private String mPosId;

    public ADXiluInterceptContainer(Context context) {
        super(context);
    }

    public void setPosId(String posId) {
        mPosId = posId;
    }
}
