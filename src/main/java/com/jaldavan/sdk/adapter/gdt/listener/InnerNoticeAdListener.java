/*
 * Bridges the native-unified ad SDK's load callbacks to an ADXiluInnerNoticeAdListener. When ads
 * load, the first one is wrapped in an InnerNoticeAdInfo for this placement and reported to the
 * listener as received and then ready. A no-ad callback becomes a failure through the base class's
 * onAdFailed.
 */
package com.jaldavan.sdk.adapter.gdt.listener;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.jaldavan.sdk.ad.listener.ADXiluInnerNoticeAdListener;
import com.jaldavan.sdk.adapter.gdt.data.InnerNoticeAdInfo;

import java.util.List;

public class InnerNoticeAdListener extends BaseAdListener<ADXiluInnerNoticeAdListener> implements NativeADUnifiedListener {

    public InnerNoticeAdListener(String adDspId, String adPlatformPosId, ADXiluInnerNoticeAdListener listener) {
        super(adDspId, adPlatformPosId, listener);
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // Without a listener there is no one to notify, so no ad info is built.
        if (getAdListener() == null) {
            return;
        }
        if (list.isEmpty()) {
            return;
        }
        // Only the first ad is used, and any others in the list are ignored. An empty list returns
        // above without notifying the listener.
        NativeUnifiedADData nativeUnifiedADData = list.get(0);
        InnerNoticeAdInfo innerNoticeAdInfo = new InnerNoticeAdInfo(getPlatformPosId());
        innerNoticeAdInfo.setAdapterAdInfo(nativeUnifiedADData);
        innerNoticeAdInfo.setAdListener(getAdListener());
        getAdListener().onAdReceive(innerNoticeAdInfo);
        getAdListener().onAdReady(innerNoticeAdInfo);
    }

    @Override
    public void onNoAD(AdError adError) {
        onAdFailed(adError.getErrorCode(), adError.getErrorMsg());
    }
}
