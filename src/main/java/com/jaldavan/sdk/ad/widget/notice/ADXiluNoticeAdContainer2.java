package com.jaldavan.sdk.ad.widget.notice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 站内通知广告的内容区，平台在它上面注册曝光和点击
 */
public class ADXiluNoticeAdContainer2 extends FrameLayout {

    /**
     * The two-argument constructor lets the container be declared in an XML layout.
     */
    public ADXiluNoticeAdContainer2(Context context) {
        super(context);
    }

    public ADXiluNoticeAdContainer2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
