/*
 * Loads one self-rendered native ad for a position, draws it in a GdtUnifiedAdView and relays
 * results to an IAdLoader.ICallback. loadAd configures a NativeUnifiedAD and creates the view with
 * this as its listener. It then calls loadAdData, which skips overlapping requests via mLoadingAd
 * and clears the old ad before asking for one new one. onADLoaded keeps the first item, renders it
 * and registers for its events, and the view reports the render result back here. mDestoryed makes
 * a result that arrives after destory get destroyed instead of shown.
 */
package com.valmerix.xiju.ad.gdt;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.valmerix.xiju.ad.IAdLoader;
import com.valmerix.xiju.utils.Logger;

import java.util.List;

public class GdtUnifiedAdManager implements IGdtAdManager, NativeADUnifiedListener, NativeADEventListener, GdtUnifiedAdView.GdtUnifiedAdViewListener {
    private static final String TAG = "GdtUnifiedAdManager";

    private Activity mContext;
    private IAdLoader.ICallback mCallback;
    private NativeUnifiedAD mAdManager;
    private GdtUnifiedAdView mUnifiedAdView;
    private NativeUnifiedADData mAdData;

    /**
     * mLoadingAd is cleared when a load finishes, in onADLoaded or onNoAD, so only a loadAdData made
     * while a request is in flight returns early.
     */
    private boolean mLoadingAd = false;
    /**
     * Set only by destory and never cleared; onADLoaded reads it to discard results that arrive
     * after teardown.
     */
    private boolean mDestoryed = false;
    
    public GdtUnifiedAdManager(Activity context) {
        mContext = context;
    }

    public GdtUnifiedAdManager setCallback(IAdLoader.ICallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    public void destory() {
        // Raised before anything is released, so a load result arriving afterwards is destroyed
        // rather than rendered into a released view.
        mDestoryed = true;
        if (mAdData != null) {
            mAdData.destroy();
            mAdData = null;
        }
        if (mUnifiedAdView != null) {
            mUnifiedAdView.destory();
            mUnifiedAdView = null;
        }
        mAdManager = null;
        mCallback = null;
        mContext = null;
    }

    @Override
    public void loadAd(String positionId) {
        mAdManager = new NativeUnifiedAD(mContext, "YOUR_GDT_APP_ID", positionId, this);
        mAdManager.setMinVideoDuration(0);
        mAdManager.setMaxVideoDuration(0);
        mAdManager.setVastClassName("com.qq.e.union.demo.adapter.vast.unified.ImaNativeDataAdapter");
        mAdManager.setVideoPlayPolicy(Option.getVideoPlayPolicy(1, mContext));
        mAdManager.setVideoADContainerRender(1);
        // The view is created once per loadAd and reports onRenderSuccess, onRenderFail and
        // onVisibilityChanged back to this manager.
        mUnifiedAdView = new GdtUnifiedAdView(mContext);
        mUnifiedAdView.setGdtUnifiedAdViewListener(this);
        loadAdData();
    }

    private void loadAdData() {
        if (mLoadingAd) { // 重复手动刷新
            return;
        }
        mLoadingAd = true;

        if (mUnifiedAdView != null) {
            // The old ad is cleared from the view and its SDK data destroyed before the new
            // request, so a replaced ad is never left showing or held.
            mUnifiedAdView.resetAdViews();
        }
        if (mAdData != null) {
            mAdData.destroy();
            mAdData = null;
        }
        if (mAdManager != null) {
            mAdManager.loadData(1);  // 只拉取一条广告
        }
    }

    /**
     * 拉取广告成功
     *
     * @param list 广告数据
     */
    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        if (mDestoryed) { // 这里已经销毁了
            // None of these items will be displayed, so each one is destroyed here.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).destroy();  // 销毁不再使用的广告
                }
            }
            return;
        }
        mLoadingAd = false;
        // A null or empty list clears the loading flag but leaves mAdData null and tells the
        // callback nothing.
        if (list != null && list.size() > 0) {
            mAdData = list.get(0);
            if (mUnifiedAdView != null) {
                mUnifiedAdView.render(mAdData);
            }
            // Registering on mAdData is what routes onADExposed, onADClicked, onADError and
            // onADStatusChanged to this manager.
            mAdData.setNativeAdEventListener(this);  // 注册广告事件监听
        }
    }

    /**
     * 拉取广告失败
     */
    @Override
    public void onNoAD(AdError adError) {
        Log.d(TAG, "onNoAd error code: " + adError.getErrorCode() + ", error msg: " + adError.getErrorMsg());
        // Clearing the flag lets the next loadAdData go ahead after a failed load.
        mLoadingAd = false;
        if (mCallback != null) {
            mCallback.onFailed(adError.getErrorMsg());
        }
    }

    @Override
    public void onRenderFail(String s) {
        Logger.i(TAG, "onRenderFail");
        if (mCallback != null) {
            mCallback.onFailed(s);
        }
    }

    @Override
    public void onRenderSuccess(GdtUnifiedAdView gdtUnifiedAdView, int width, int height) {
        Logger.i(TAG, "onRenderSuccess");
        if (mCallback != null) {
            // Unlike the feed manager, the size reported here is the one the view supplies.
            mCallback.onRenderView(gdtUnifiedAdView, width, height);
        }
    }

    @Override
    public void onVisibilityChanged(int visible) {
        // 视频广告重新可见时恢复播放
        if (mAdData != null && mAdData.getAdPatternType() == 2 && visible == View.VISIBLE) {
            mAdData.resume();
        }
    }

    /**
     * 广告曝光后的回调
     */
    @Override
    public void onADExposed() {
        Log.d(TAG, "onADExposed: ");
        if (mCallback != null) {
            mCallback.onADExposure();
        }
    }

    /**
     * 广告点击的回调
     */
    @Override
    public void onADClicked() {
        // The URL is read through the class-level ext map rather than from mAdData itself; an
        // empty string is logged when no ad data is held.
        Log.d(TAG, "onADClicked:  clickUrl: " + (mAdData != null ? (String) NativeUnifiedADData.ext.get("clickUrl") : ""));
    }

    /**
     * 广告错误信息回调
     */
    @Override
    public void onADError(AdError error) {
        Log.d(TAG, "onADError error code :" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
        // Errors raised after loading use the same onFailed path as load failures, so the caller
        // cannot tell them apart.
        if (mCallback != null) {
            mCallback.onFailed(error.getErrorMsg());
        }
    }

    /**
     * 广告状态改变时的回调
     */
    @Override
    public void onADStatusChanged() {
        // Status changes are only logged and not forwarded.
        Log.d(TAG, "onADStatusChanged: ");
    }
}
