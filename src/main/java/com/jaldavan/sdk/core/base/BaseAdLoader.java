package com.jaldavan.sdk.core.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jaldavan.sdk.ad.api.ADXiluNetworkRequestInfo;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.config.ADXiluErrorConfig;
import com.jaldavan.sdk.core.listener.LoaderInitListener;
import com.jaldavan.sdk.core.manager.ADSdkManager;
import com.jaldavan.sdk.core.model.PlatformInfo;
import com.jaldavan.sdk.core.model.PlatformPosInfo;
import com.jaldavan.sdk.core.model.PosInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一类广告的加载器：等 SDK 初始化结束后按媒体广告位取出配置，交给新建的 looper 在各平台广告位间调度。
 *
 * @param <A> 广告对象
 * @param <L> 该类广告的 looper
 */
public abstract class BaseAdLoader<A extends IBaseXiluAd, L extends BaseAdLoadLooper> implements IBaseAdLoader {
    private final A mAd;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LoaderInitListener<L> mInitListener;
    protected L mAdLoadLooper;

    public BaseAdLoader(A ad) {
        mAd = ad;
    }

    protected abstract L loadLooper(A ad, Handler handler);

    /**
     * 需要挂在页面上展示的广告（开屏、横幅、信息流……），请求时页面必须还在
     */
    protected boolean isViewAd() {
        return false;
    }

    public A getAd() {
        return mAd;
    }

    @Override
    public void loadAd(String posId, int count) {
        loadAd(posId, count, null);
    }

    /**
     * @param networkRequestInfo 打底广告位：配置里没有该广告位时，用它直接请求对应平台
     */
    public void loadAd(String posId, int count, ADXiluNetworkRequestInfo networkRequestInfo) {
        releaseInitListener();
        // 同一加载器再次请求（如横幅刷新）沿用原 looper
        if (mAdLoadLooper == null) {
            mAdLoadLooper = loadLooper(mAd, mHandler);
        }
        if (ADSdkManager.getInstance().isInitLoading()) {
            // 初始化配置还在请求中，结束后再按配置加载
            mInitListener = new LoaderInitListener<L>(mAdLoadLooper, posId, count) {
                @Override
                public void onInitSuccess(L loadLooper, String posId, int count) {
                    if (loadLooper != null) {
                        loadWithConfig(loadLooper, posId, count, networkRequestInfo);
                    }
                }
            };
            ADSdkManager.getInstance().addInitListener(mInitListener);
            return;
        }
        loadWithConfig(mAdLoadLooper, posId, count, networkRequestInfo);
    }

    private void loadWithConfig(L looper, String posId, int count, ADXiluNetworkRequestInfo networkRequestInfo) {
        if (isViewAd()) {
            Activity activity = mAd.getActivity();
            if (activity == null || activity.isFinishing()) {
                looper.onAdFailed(new ADXiluError(ADXiluErrorConfig.AD_FAILED_XILU_AD_IS_RELEASED,
                        ADXiluErrorConfig.MSG_AD_FAILED_XILU_AD_IS_RELEASED));
                return;
            }
        }
        IBasePosInfo posInfo = ADSdkManager.getInstance().getXiluPosId(posId);
        if (posInfo == null && networkRequestInfo != null) {
            posInfo = createLocalPosInfo(posId, networkRequestInfo);
        }
        if (posInfo == null) {
            if (ADSdkManager.getInstance().getInitData() == null) {
                looper.onAdFailed(new ADXiluError(ADXiluErrorConfig.AD_FAILED_INIT_DATA_IS_EMPTY,
                        ADXiluErrorConfig.MSG_AD_FAILED_INIT_DATA_IS_EMPTY));
            } else {
                looper.onAdFailed(new ADXiluError(ADXiluErrorConfig.AD_FAILED_AD_FAILED_PLATFORM_POS_IDS_EMPTY,
                        ADXiluErrorConfig.MSG_AD_FAILED_AD_FAILED_PLATFORM_POS_IDS_EMPTY));
            }
            return;
        }
        loadAd(looper, posInfo, count);
    }

    /**
     * 由打底广告位构造只含这一个平台广告位的本地配置，并确保该平台已初始化
     */
    private IBasePosInfo createLocalPosInfo(String posId, ADXiluNetworkRequestInfo info) {
        ADSdkManager.getInstance().initPlatform(new PlatformInfo(info.getmPlatform(), info.getAppId(), info.getAppKey(), 0));
        PosInfo posInfo = new PosInfo(info.getmNetworkAdPosListID(), 0, posId, 0, 0, info.getmAdType(), true, 0,
                0, 0, 0, 0, 0, null, 1);
        List<IBasePlatformPosInfo> list = new ArrayList<>();
        list.add(new PlatformPosInfo(info.getmNetworkAdPosListID(), info.getmPlatform(), info.getAdNetworkSlotId(), 0, 0, 0,
                info.getmRenderType(), info.getmAdType(), 0, 0, null));
        posInfo.setPlatformPosIdList(list);
        return posInfo;
    }

    protected void loadAd(L looper, IBasePosInfo posInfo, int count) {
        looper.loadAd(posInfo, count);
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onResumed() {
    }

    private void releaseInitListener() {
        if (mInitListener != null) {
            ADSdkManager.getInstance().removeInitListener(mInitListener);
            mInitListener.release();
            mInitListener = null;
        }
    }

    @Override
    public void release() {
        releaseInitListener();
        if (mAdLoadLooper != null) {
            mAdLoadLooper.release();
            mAdLoadLooper = null;
        }
    }
}
