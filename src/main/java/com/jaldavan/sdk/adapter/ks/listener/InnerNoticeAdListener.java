/*
 * Turns a native ad load into an inner-notice ad by wrapping the first returned ad in an
 * InnerNoticeAdInfo. It sends onAdReceive and then onAdReady to the app listener straight away;
 * every other outcome goes to onAdFailed.
 */
package com.jaldavan.sdk.adapter.ks.listener;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.jaldavan.sdk.ad.listener.ADXiluInnerNoticeAdListener;
import com.jaldavan.sdk.adapter.ks.data.InnerNoticeAdInfo;

import java.util.List;

/**
 *
 * 内部通知广告监听器
 *
 */
public class InnerNoticeAdListener extends BaseAdListener<ADXiluInnerNoticeAdListener> implements KsLoadManager.NativeAdListener {
    private InnerNoticeAdInfo mAdInfo;

    public InnerNoticeAdListener(String posId, String platformPosId, ADXiluInnerNoticeAdListener l) {
        super(posId, platformPosId, l);
    }

    @Override
    public void onError(int code, String msg) {
        // 广告加载失败错误回调
        onAdFailed(code, msg);
    }

    /**
     * A missing app listener, a null list and an empty list all fall into the same -20110 failure
     * branch, unlike the other listeners, which stay silent when the app listener is absent.
     */
    @Override
    public void onNativeAdLoad(List<KsNativeAd> ksNativeAds) {
        // 广告加载完成
        if (getAdListener() != null && ksNativeAds != null && ksNativeAds.size() > 0) {
            KsNativeAd nativeAd = ksNativeAds.get(0);
            mAdInfo = new InnerNoticeAdInfo(getPlatformPosId());
            mAdInfo.setAdapterAdInfo(nativeAd);
            mAdInfo.setAdListener(getAdListener());
            // 分发返回广告数据
            getAdListener().onAdReceive(mAdInfo);
            // Ready is reported right after receive, with no wait for any further load step.
            getAdListener().onAdReady(mAdInfo);
        } else {
            // 广告加载失败错误回调
            onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
        }
    }

    @Override
    public void release() {
        super.release();
        if (mAdInfo != null) {
            mAdInfo.release();
        }
        mAdInfo = null;
    }
}
