package com.jaldavan.sdk.adapter.gdt.listener;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.widget.ADXiluSplashAdContainer;
import com.jaldavan.sdk.adapter.gdt.data.NativeExpressRenderSplashAdInfo;
import com.jaldavan.sdk.adapter.gdt.strategy.PreLoadAdStrategy;

import java.util.List;

/**
 * Adapts the express feed callbacks of a "flow" splash position into splash callbacks; when a
 * preload strategy is set, the load result goes to it instead of straight to the ad listener.
 */
public class NativeExpressRenderSplashAdListener extends BaseAdListener<ADXiluSplashAdListener> implements NativeExpressAD.NativeExpressADListener {
    private ADXiluSplashAd mAd;
    //展示容器
    private ADXiluSplashAdContainer mContainer;
    private PreLoadAdStrategy mPreLoadAdStrategy;
    //渲染后展示
    private NativeExpressADView mAdView;
    //包装后信息
    private NativeExpressRenderSplashAdInfo mSplashAdInfo;

    public NativeExpressRenderSplashAdListener(ADXiluSplashAd ad, ADXiluSplashAdContainer container, String posId, String platformPosId, ADXiluSplashAdListener adListener, PreLoadAdStrategy strategy) {
        super(posId, platformPosId, adListener);
        mAd = ad;
        mContainer = container;
        mPreLoadAdStrategy = strategy;
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // Only the first ad of the list is kept; any others are ignored.
        if (list == null || list.isEmpty()) {
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-20110, "返回的广告数据为空"), null);
            } else {
                onAdFailed(-20110, "返回的广告数据为空");
            }
            return;
        }
        // This one view is what both the strategy and the splash info hold.
        mAdView = list.get(0);
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onSuccess(mAdView);
        } else {
            onAdReceiveCallback();
        }
    }

    /**
     * The strategy is dropped before reporting, so later callbacks go straight to the ad listener.
     */
    public void onAdReceiveCallback() {
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        // Reached when this is called before a successful load or after release.
        if (mAdView == null) {
            onAdFailed(-1, "广告对象不存在");
            return;
        }
        // A released listener has no container, so a late strategy callback reports failure
        // instead of delivering.
        if (mContainer == null) {
            onAdFailed(-1, "广告容器异常");
            return;
        }
        // The info is built once, so a repeated call reports the same info again.
        if (mSplashAdInfo == null) {
            mSplashAdInfo = new NativeExpressRenderSplashAdInfo(getPlatformPosId());
            mSplashAdInfo.setAdapterAdInfo(mAdView);
            mSplashAdInfo.setBidEcpm(mAdView.getECPM());
            mSplashAdInfo.setAdListener(getAdListener());
        }
        //广告容器进行广告监听的处理
        mContainer.setSplashAdListener(getAdListener());
        if (mAd != null) {
            // The feed ad has no skip of its own, so the SDK's skip view is used.
            mAd.setAllowCustomSkipView(true);
        }
        if (getAdListener() != null) {
            // Receipt is reported before the view renders; rendering starts only in showSplash.
            getAdListener().onAdReceive(mSplashAdInfo);
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        // A render failure is still reported through onAdFailed after the ad has been received.
        onAdFailed(-1, "模板广告渲染失败");
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        // Events that come before onAdReceiveCallback has built the info are dropped.
        if (getAdListener() != null && mSplashAdInfo != null) {
            getAdListener().onAdExpose(mSplashAdInfo);
        }
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        if (getAdListener() != null && mSplashAdInfo != null) {
            getAdListener().onAdClick(mSplashAdInfo);
        }
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        if (getAdListener() != null && mSplashAdInfo != null) {
            getAdListener().onAdClose(mSplashAdInfo);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
    }

    @Override
    public void onNoAD(AdError error) {
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onError(error, null);
        } else {
            onAdFailed(error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public void release() {
        super.release();
        mAd = null;
        // The container is only dropped here; nothing is removed from it.
        mContainer = null;
        mAdView = null;
        if (mSplashAdInfo != null) {
            mSplashAdInfo.release();
            mSplashAdInfo = null;
        }
    }
}
