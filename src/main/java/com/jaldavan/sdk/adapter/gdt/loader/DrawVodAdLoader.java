/*
 * Loads a GDT draw-video ad through NativeUnifiedAD, but only after the caller has set a positive
 * expected size in the ad's local extra params. Results go to a DrawVodAdListener that wraps the
 * caller's listener. That wrapper is the only field, so onResumed and release can reach it.
 * Release nulls the field, so both do nothing until the next loadAd.
 */
package com.jaldavan.sdk.adapter.gdt.loader;

import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.jaldavan.sdk.ad.ADXiluDrawVodAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.entity.ADXiluAdSize;
import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodAdListener;
import com.jaldavan.sdk.adapter.gdt.listener.DrawVodAdListener;
import com.jaldavan.sdk.adapter.gdt.utils.AdPositionUtil;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 优量汇（广点通）DrawVod模板广告加载器
 */
public class DrawVodAdLoader implements ADXiluAdapterLoader<ADXiluDrawVodAd, ADXiluDrawVodAdListener> {

    private DrawVodAdListener mAdListener; //广告监听器

    @Override
    public void loadAd(ADXiluDrawVodAd xiluAd, ADXiluAdapterParams params, ADXiluDrawVodAdListener listener) {
        // A released ad or any missing input ends the load silently, with no failure callback to
        // the listener.
        if(ADXiluAdUtil.isReleased(xiluAd) || params == null || params.getPlatformPosInfo() == null || listener == null) {
            return;
        }

        IBasePlatformPosInfo platformPosInfo = params.getPlatformPosInfo();

        ADXiluExtraParams extraParams = xiluAd.getLocalExtraParams();
        //判断ADXiluExtraParams不为空且ADSize也不为空，因为需要从里面取出预期的size
        if (extraParams == null || extraParams.getAdSize() == null) {
            // Errors are tagged "gdt" with code -1 and carry the unparsed platform position id.
            listener.onAdFailed(ADXiluError.createError("gdt", platformPosInfo.getPlatformPosId(), -1,
                    "优量汇（广点通）DrawVod模板广告需要设置预期的size，请通过ADXiluDrawVodAd的setLocalExtraParams()方法进行相关设置"));
            return;
        }

        ADXiluAdSize adSize = extraParams.getAdSize();
        // Zero and negative values both fail. For example, a 720x0 size passed the null check
        // above but is rejected here.
        if(adSize.getWidth() <= 0 || adSize.getHeight() <= 0) {
            listener.onAdFailed(ADXiluError.createError("gdt", platformPosInfo.getPlatformPosId(), -1,
                    "优量汇（广点通）DrawVod模板广告ADXiluAdSize中的宽高都必须大于0"));
            return;
        }

        // The listener keeps the expected width and height and the parsed platform position id,
        // and the same parsed id is what is passed to the native ad below.
        mAdListener = new DrawVodAdListener(params.getPosId(), adSize.getWidth(), adSize.getHeight(), AdPositionUtil.parsePlatformPosId(platformPosInfo.getPlatformPosId()), listener);
        // The bid flag is set before loadData, so it is already in place for every callback the
        // load produces.
        mAdListener.setIsBidType(platformPosInfo.isBidType());

        // The caller's activity is the context, and params.getCount() sets how many ads one
        // request asks for. The native ad lives only in this local variable and is not kept by the
        // loader.
        NativeUnifiedAD nativeAd = new NativeUnifiedAD(xiluAd.getActivity(), AdPositionUtil.parsePlatformPosId(platformPosInfo.getPlatformPosId()), mAdListener);
        nativeAd.loadData(params.getCount());
    }

    @Override
    public void onResumed() {
        if(null != mAdListener){
            // Resume is forwarded only when a load has created a listener; onPaused does nothing
            // in this loader.
            mAdListener.resume();
        }
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void release() {
        if(null != mAdListener){
            // Nulling the field after releasing makes a second release call a no-op.
            mAdListener.release();
            mAdListener = null;
        }
    }
}
