/*
 * Turns the SDK's native-unified load results into a list of NativeAdInfo objects for an
 * ADXiluNativeAdListener. Each non-null ad is wrapped with the host ad's mute setting, the
 * placement ID, the size reporter and its eCPM. A PreLoadAdStrategy, when given, receives success
 * and error outcomes first; onAdReceive then releases it and delivers the list. release clears the
 * host ad and the wrapped infos, and resume passes resume on to each NativeAdInfo.
 */
package com.jaldavan.sdk.adapter.gdt.listener;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSizeReporter;
import com.jaldavan.sdk.ad.data.ADXiluNativeAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.adapter.gdt.data.NativeAdInfo;
import com.jaldavan.sdk.adapter.gdt.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.util.ADXiluAdUtil;

import java.util.ArrayList;
import java.util.List;

public class NativeAdListener extends BaseAdListener<ADXiluNativeAdListener> implements NativeADUnifiedListener {
    private List<ADXiluNativeAdInfo> mAdInfoList;
    private PreLoadAdStrategy mPreLoadAdStrategy;
    private ADXiluNativeAd mAd;
    private ADXiluAdapterSizeReporter mSizeReporter;

    /**
     * Same as the full constructor but with no size reporter.
     */
    public NativeAdListener(String platformId, ADXiluNativeAd nativeAd, String adPlatformPosId, ADXiluNativeAdListener listener,PreLoadAdStrategy strategy) {
        this(platformId, nativeAd,adPlatformPosId, listener, strategy, null);
    }

    public NativeAdListener(String platformId, ADXiluNativeAd nativeAd, String adPlatformPosId, ADXiluNativeAdListener listener,PreLoadAdStrategy strategy, ADXiluAdapterSizeReporter sizeReporter) {
        super(platformId, adPlatformPosId, listener);
        mAd = nativeAd;
        mPreLoadAdStrategy = strategy;
        mSizeReporter = sizeReporter;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // Null and empty lists are handled alike and reported with code -20110. No SDK ad exists
        // in that case, so the strategy receives null.
        if (list == null || list.isEmpty()) {
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-20110, "返回的广告数据为空"), null);
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
            return;
        }
        // Results that arrive after the host ad was released, or when there is no listener, are
        // dropped without any callback.
        if (getAdListener() == null || ADXiluAdUtil.isReleased(mAd)) {
            return;
        }
        // Each load builds a new list. Null entries are skipped, so the list can be shorter than
        // the SDK's: for example, three results with one null give two infos.
        mAdInfoList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            NativeUnifiedADData nativeUnifiedADData = list.get(i);
            if (nativeUnifiedADData == null){
                continue;
            }
            NativeAdInfo nativeAdInfo = new NativeAdInfo(mAd.isMute(), getPlatformPosId(), mAd, mSizeReporter);
            nativeAdInfo.setAdapterAdInfo(nativeUnifiedADData);
            nativeAdInfo.setBidEcpm(nativeUnifiedADData.getECPM());
            nativeAdInfo.setAdListener(getAdListener());
            mAdInfoList.add(nativeAdInfo);
        }
        if (mPreLoadAdStrategy != null) {
            // The strategy receives only the first raw ad, even when several were wrapped.
            mPreLoadAdStrategy.onSuccess(list.get(0));
        } else {
            onAdReceive();
        }
    }

    /**
     * The strategy is released and cleared before delivery, so later errors go straight to
     * onAdFailed. The delivered list is null if no load has built one.
     */
    public void onAdReceive() {
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (getAdListener() != null) {
            getAdListener().onAdReceive(mAdInfoList);
        }
    }

    @Override
    public void onNoAD(AdError error) {
        if (mPreLoadAdStrategy != null) {
            // Native errors reach the strategy without an SDK ad object.
            mPreLoadAdStrategy.onError(error, null);
        } else {
            onAdFailed(error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public void release() {
        super.release();
        mAd = null;
        // The wrapped infos are released before the reference is dropped, so resume does nothing
        // afterwards.
        ADXiluAdUtil.releaseList(mAdInfoList);
        mAdInfoList = null;
    }

    /**
     * Only entries that are NativeAdInfo are resumed. An exception stops the loop for the
     * remaining entries and is only printed.
     */
    public void resume() {
        if (mAdInfoList != null && mAdInfoList.size() > 0) {
            try {
                for (int i = 0; i < mAdInfoList.size(); i++) {
                    if (mAdInfoList.get(i) == null || !(mAdInfoList.get(i) instanceof NativeAdInfo)) {
                        continue;
                    }
                    NativeAdInfo nativeAdInfo = (NativeAdInfo)mAdInfoList.get(i);
                    nativeAdInfo.onResume();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
