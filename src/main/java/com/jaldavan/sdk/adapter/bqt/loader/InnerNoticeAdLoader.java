/*
 * Requests Baidu feed ads for an in-app notice slot. loadAd checks its inputs, wraps the caller
 * listener in an InnerNoticeAdListener and calls loadFeedAd on a BaiduNativeManager built on the
 * SDK-wide context instead of an activity. release only releases that wrapper listener.
 */
package com.jaldavan.sdk.adapter.bqt.loader;

import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.ADXiluInnerNoticeAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluInnerNoticeAdListener;
import com.jaldavan.sdk.adapter.bqt.listener.InnerNoticeAdListener;
import com.jaldavan.sdk.adapter.bqt.utils.AdPositionUtil;
import com.jaldavan.sdk.adapter.bqt.utils.RequestParametersUtil;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * BQT 平台消息通知 的加载者
 */
public class InnerNoticeAdLoader implements ADXiluAdapterLoader<ADXiluInnerNoticeAd, ADXiluInnerNoticeAdListener> {

    private BaiduNativeManager mNativeManager;
    private InnerNoticeAdListener mAdListener;

    @Override
    public void loadAd(ADXiluInnerNoticeAd ad, ADXiluAdapterParams params, ADXiluInnerNoticeAdListener listener) {
        // Returns without notifying the listener when an input is missing or the ad was released.
        if (ADXiluAdUtil.isReleased(ad)|| params == null || params.getPlatformPosInfo() == null
                || listener == null) {
            return;
        }
        IBasePlatformPosInfo posInfo = params.getPlatformPosInfo();
        mAdListener = new InnerNoticeAdListener(params.getPosId(), posInfo.getPlatformPosId(), listener);
        mAdListener.setIsBidType(posInfo.isBidType());

        // The wrapper listener is created before this check, so a null context leaves it set with
        // no request sent; release still frees it.
        Context context = ADXiluSdk.getInstance().getContext();
        if (context == null) {
            return;
        }
        String platformPosId = posInfo.getPlatformPosId();
        mNativeManager = new BaiduNativeManager(context, AdPositionUtil.parsePlatformPosId(platformPosId));
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(RequestParametersUtil.getDownloadMode()).build();
        // Results arrive on mAdListener, the only field release clears; mNativeManager keeps its
        // reference.
        mNativeManager.loadFeedAd(requestParameters, mAdListener);
    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void release() {
        if (mAdListener != null) {
            mAdListener.release();
            mAdListener = null;
        }
    }

}
