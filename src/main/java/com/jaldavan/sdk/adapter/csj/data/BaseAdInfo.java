/*
 * Common base for the TTAdSdk ad wrappers. It tags each ad with the platform key "csj", its code
 * id and the platform icon, and leaves the click, close and release hooks empty for subclasses to
 * override.
 */
package com.jaldavan.sdk.adapter.csj.data;

import android.view.View;
import android.view.ViewGroup;

import com.jaldavan.sdk.ad.data.ADXiluBaseAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.adapter.csj.R;

public class BaseAdInfo<T extends ADXiluAdListener, E> extends ADXiluBaseAdInfo<T, E> {

    public BaseAdInfo(String codeId) {
        super("csj", codeId, R.drawable.adxilu_toutiao_platform_icon);
    }

    @Override
    public void onAdContainerClick(View clickView) {
    }

    @Override
    public void onActionClick(ViewGroup adContainer, View actionView) {
    }

    @Override
    public void onCloseClick(View closeView) {

    }

    @Override
    public void releaseAdapter() {

    }

}
