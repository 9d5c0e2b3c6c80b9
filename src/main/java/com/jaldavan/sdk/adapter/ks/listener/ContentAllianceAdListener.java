package com.jaldavan.sdk.adapter.ks.listener;

import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsLoadManager;
import com.jaldavan.sdk.ad.listener.ADXiluContentAllianceAdListener;
import com.jaldavan.sdk.adapter.ks.data.ContentAllianceAdInfo;

/**
 *
 * 内容联盟广告监听器
 *
 */
public class ContentAllianceAdListener extends BaseAdListener<ADXiluContentAllianceAdListener> implements KsLoadManager.ContentPageListener {
    private ContentAllianceAdInfo mAdInfo;

    public ContentAllianceAdListener(String posId, String platformPosId, ADXiluContentAllianceAdListener l) {
        super(posId, platformPosId, l);
    }

    @Override
    public void onError(int code, String msg) {
        // 广告加载失败错误回调
        onAdFailed(code, msg);
    }

    /**
     * A null page, or no app listener, is reported as failure -20110 instead. The info gets the
     * listener before onAdReceive so its callbacks can reach the app.
     */
    @Override
    public void onContentPageLoad(KsContentPage contentPage) {
        // 广告加载完成
        if (getAdListener() != null && contentPage != null) {
            mAdInfo = new ContentAllianceAdInfo(getPlatformPosId());
            mAdInfo.setAdapterAdInfo(contentPage);
            mAdInfo.setAdListener(getAdListener());
            // 分发返回广告数据
            getAdListener().onAdReceive(mAdInfo);
        } else {
            // 广告加载失败错误回调
            onAdFailed(-20110, "\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
        }
    }

    /**
     * The received info is released together with this listener.
     */
    @Override
    public void release() {
        super.release();
        if (mAdInfo != null) {
            mAdInfo.release();
        }
        mAdInfo = null;
    }
}
