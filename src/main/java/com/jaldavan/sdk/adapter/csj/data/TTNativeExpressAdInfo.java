package com.jaldavan.sdk.adapter.csj.data;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;

/**
 * 穿山甲模板渲染广告信息的基类：用户在不感兴趣里选了原因时走 onCloseClick，释放时销毁广告
 */
public class TTNativeExpressAdInfo<T extends ADXiluAdListener> extends BaseAdInfo<T, TTNativeExpressAd> {

    /**
     * Held until releaseAdapter. If it is null, no dislike callback is set.
     */
    private Activity mActivity;

    public TTNativeExpressAdInfo(Activity activity, String codeId) {
        super(codeId);
        mActivity = activity;
    }

    @Override
    public void setAdapterAdInfo(TTNativeExpressAd adapterAdInfo) {
        super.setAdapterAdInfo(adapterAdInfo);
        if (adapterAdInfo != null && mActivity != null) {
            adapterAdInfo.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    // Any chosen reason counts as a close, and position, value and enforce are
                    // ignored. Showing or cancelling the dislike dialog reports nothing.
                    onCloseClick(adapterAdInfo.getExpressAdView());
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        if (getAdapterAdInfo() != null) {
            getAdapterAdInfo().destroy();
        }
        // The activity is dropped on release, so this object no longer holds it.
        mActivity = null;
    }
}
