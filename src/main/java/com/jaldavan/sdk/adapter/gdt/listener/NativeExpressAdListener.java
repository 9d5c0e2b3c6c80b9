package com.jaldavan.sdk.adapter.gdt.listener;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSizeReporter;
import com.jaldavan.sdk.ad.data.ADXiluNativeAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.adapter.gdt.data.NativeExpressAdInfo;
import com.jaldavan.sdk.adapter.gdt.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.util.ADXiluAdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板渲染信息流广告监听器：每个返回的 NativeExpressADView 包成一条 NativeExpressAdInfo 交给媒体，
 * 媒体调用 render 后，渲染、曝光、点击、关闭按视图找到对应的广告信息回调
 */
public class NativeExpressAdListener extends BaseAdListener<ADXiluNativeAdListener> implements NativeExpressAD.NativeExpressADListener {
    /**
     * Views from the last load. onAdReceive wraps them once the strategy, if any, hands control
     * back.
     */
    private List<NativeExpressADView> mAdViewList;
    /**
     * Built once by onAdReceive; the render, exposure, click and close callbacks look views up in
     * it.
     */
    private List<ADXiluNativeAdInfo> mAdInfoList;
    private PreLoadAdStrategy mPreLoadAdStrategy;
    private final ADXiluAdapterSizeReporter mSizeReporter;

    public NativeExpressAdListener(String posId, String platformPosId, ADXiluNativeAdListener listener, PreLoadAdStrategy strategy, ADXiluAdapterSizeReporter sizeReporter) {
        super(posId, platformPosId, listener);
        mPreLoadAdStrategy = strategy;
        mSizeReporter = sizeReporter;
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        if (list == null || list.isEmpty()) {
            if (mPreLoadAdStrategy != null) {
                // The strategy gets no view on failure, hence null.
                mPreLoadAdStrategy.onError(new AdError(-20110, "返回的广告数据为空"), null);
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
            return;
        }
        // The list is kept before branching, so onAdReceive has it whichever path calls it.
        mAdViewList = list;
        if (mPreLoadAdStrategy != null) {
            // The strategy gets only the first ad; onAdReceive later wraps the whole list.
            mPreLoadAdStrategy.onSuccess(list.get(0));
        } else {
            onAdReceive();
        }
    }

    /**
     * Releasing and clearing the strategy first makes any later failure go straight to onAdFailed.
     * A second call delivers the infos already built.
     */
    public void onAdReceive() {
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (getAdListener() == null || mAdViewList == null) {
            return;
        }
        if (mAdInfoList == null) {
            mAdInfoList = new ArrayList<>();
            // Null views are skipped, so the delivered list can be shorter than GDT's, or empty.
            for (NativeExpressADView adView : mAdViewList) {
                if (adView == null) {
                    continue;
                }
                NativeExpressAdInfo adInfo = new NativeExpressAdInfo(getPlatformPosId(), mSizeReporter);
                adInfo.setAdapterAdInfo(adView);
                adInfo.setBidEcpm(adView.getECPM());
                adInfo.setAdListener(getAdListener());
                mAdInfoList.add(adInfo);
            }
        }
        getAdListener().onAdReceive(mAdInfoList);
    }

    private NativeExpressAdInfo findAdInfo(NativeExpressADView adView) {
        if (mAdInfoList != null) {
            for (ADXiluNativeAdInfo adInfo : mAdInfoList) {
                // Views are matched by identity, so only views this listener wrapped are found.
                if (((NativeExpressAdInfo) adInfo).getAdapterAdInfo() == adView) {
                    return (NativeExpressAdInfo) adInfo;
                }
            }
        }
        // The list is null before onAdReceive and after release, so events then are dropped.
        return null;
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        NativeExpressAdInfo adInfo = findAdInfo(adView);
        if (adInfo != null) {
            // Render success is not forwarded to the outer listener; only the rendered size is
            // reported.
            adInfo.reportRenderSize(adView);
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        NativeExpressAdInfo adInfo = findAdInfo(adView);
        if (getAdListener() != null && adInfo != null) {
            getAdListener().onRenderFailed(adInfo, new ADXiluError(-1, "模板广告渲染失败"));
        }
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        NativeExpressAdInfo adInfo = findAdInfo(adView);
        if (getAdListener() != null && adInfo != null) {
            getAdListener().onAdExpose(adInfo);
        }
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        NativeExpressAdInfo adInfo = findAdInfo(adView);
        if (getAdListener() != null && adInfo != null) {
            getAdListener().onAdClick(adInfo);
        }
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        NativeExpressAdInfo adInfo = findAdInfo(adView);
        if (adInfo != null) {
            // Close goes through the info, which forwards it to the outer listener.
            adInfo.onCloseClick(adView);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
    }

    @Override
    public void onNoAD(AdError error) {
        if (mPreLoadAdStrategy != null) {
            // The strategy receives the error with no view.
            mPreLoadAdStrategy.onError(error, null);
        } else {
            onAdFailed(error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public void release() {
        super.release();
        // The infos are released before the lists are cleared. Views never wrapped into an info
        // are only dropped.
        ADXiluAdUtil.releaseList(mAdInfoList);
        mAdInfoList = null;
        mAdViewList = null;
    }
}
