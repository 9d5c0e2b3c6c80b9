package com.jaldavan.sdk.adapter.gdt.listener;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.jaldavan.sdk.ad.data.ADXiluDrawVodAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodAdListener;
import com.jaldavan.sdk.adapter.gdt.data.DrawVodAdInfo;
import com.jaldavan.sdk.util.ADXiluAdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps every self-rendered ad GDT returns in a DrawVodAdInfo of the expected size and reports the
 * list.
 */
public class DrawVodAdListener extends BaseAdListener<ADXiluDrawVodAdListener> implements NativeADUnifiedListener {
    private int mWidth;
    private int mHeight;
    private List<ADXiluDrawVodAdInfo> mAdInfoList;

    public DrawVodAdListener(String posId, int width, int height, String platformPosId, ADXiluDrawVodAdListener listener) {
        super(posId, platformPosId, listener);
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // A null or empty result is reported as failure -20110 rather than an empty success.
        if (list == null || list.isEmpty()) {
            onAdFailed(-20110, "返回的广告数据为空");
            return;
        }
        // With no outer listener nothing is built, so resume and release later find a null list.
        if (getAdListener() == null) {
            return;
        }
        mAdInfoList = new ArrayList<>();
        // Null entries are skipped, so the delivered list can be shorter than the loaded one.
        for (NativeUnifiedADData data : list) {
            if (data == null) {
                continue;
            }
            // Every info gets the width and height given to this listener.
            DrawVodAdInfo adInfo = new DrawVodAdInfo(mWidth, mHeight, getPlatformPosId());
            adInfo.setAdapterAdInfo(data);
            adInfo.setBidEcpm(data.getECPM());
            adInfo.setAdListener(getAdListener());
            mAdInfoList.add(adInfo);
        }
        // A list of only null entries is delivered as an empty list, not as a failure.
        getAdListener().onAdReceive(mAdInfoList);
    }

    @Override
    public void onNoAD(AdError error) {
        // Failures go straight to onAdFailed; this listener takes no preload strategy.
        onAdFailed(error.getErrorCode(), error.getErrorMsg());
    }

    public void resume() {
        if (mAdInfoList == null) {
            return;
        }
        // The cast holds because only DrawVodAdInfo instances are put into this list.
        for (ADXiluDrawVodAdInfo adInfo : mAdInfoList) {
            ((DrawVodAdInfo) adInfo).onResume();
        }
    }

    @Override
    public void release() {
        super.release();
        ADXiluAdUtil.releaseList(mAdInfoList);
        mAdInfoList = null;
    }
}
