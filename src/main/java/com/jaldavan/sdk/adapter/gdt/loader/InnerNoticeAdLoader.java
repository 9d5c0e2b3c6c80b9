/*
 * Loads one GDT inner-notice ad through NativeUnifiedAD and routes results through an
 * InnerNoticeAdListener wrapping the caller's listener. It uses the SDK-wide context from
 * ADXiluSdk rather than an activity from the ad. Only the listener is kept, which lets release
 * reach it.
 */
package com.jaldavan.sdk.adapter.gdt.loader;

import android.content.Context;

import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.ADXiluInnerNoticeAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluInnerNoticeAdListener;
import com.jaldavan.sdk.adapter.gdt.listener.InnerNoticeAdListener;
import com.jaldavan.sdk.adapter.gdt.utils.AdPositionUtil;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 优量汇（广点通）InnerNotice模板广告加载器
 */
public class InnerNoticeAdLoader implements ADXiluAdapterLoader<ADXiluInnerNoticeAd, ADXiluInnerNoticeAdListener> {

    private InnerNoticeAdListener mAdListener; //广告监听器

    @Override
    public void loadAd(ADXiluInnerNoticeAd xiluAd, ADXiluAdapterParams params, ADXiluInnerNoticeAdListener listener) {
        // Invalid input returns silently, without notifying the listener.
        if(ADXiluAdUtil.isReleased(xiluAd) || params == null || params.getPlatformPosInfo() == null || listener == null) return;

        //获取context
        Context context = ADXiluSdk.getInstance().getContext();
        // If the SDK has no context, the load is abandoned, again with no failure callback.
        if(context == null) {
            return;
        }

        IBasePlatformPosInfo platformPosInfo = params.getPlatformPosInfo();

        mAdListener = new InnerNoticeAdListener(params.getPosId(), platformPosInfo.getPlatformPosId(), listener);
        mAdListener.setIsBidType(platformPosInfo.isBidType());

        NativeUnifiedAD nativeAd = new NativeUnifiedAD(context, AdPositionUtil.parsePlatformPosId(platformPosInfo.getPlatformPosId()), mAdListener);
        // Exactly one ad is requested; params.getCount() is not read by this loader.
        nativeAd.loadData(1);
    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void release() {
        if(null != mAdListener){
            // Clearing the field after release makes a second call a no-op.
            mAdListener.release();
            mAdListener = null;
        }
    }

}
