/*
 * Wraps a UnifiedBannerView behind the manager interface. loadAd creates the view with this object
 * as its listener, turns off auto refresh and requests an ad. The listener methods below forward
 * no-fill, receipt, exposure and close to the callback, and only log clicks and overlays.
 * setCallback returns this for chaining and has to come before loadAd for events to reach the
 * callback. destory destroys the view and drops the callback and context, and a loadAd after that
 * returns without requesting.
 */
package com.valmerix.xiju.ad.gdt;

import android.app.Activity;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.valmerix.xiju.ad.IAdLoader;
import com.valmerix.xiju.utils.Logger;

public class GdtBannerAdManager implements IGdtAdManager, UnifiedBannerADListener {
    private static final String TAG = "GdtBannerAdManager";

    private Activity mContext;
    private IAdLoader.ICallback mCallback;
    private UnifiedBannerView mBannerView;

    public GdtBannerAdManager(Activity context) {
        mContext = context;
    }

    /**
     * Returns this so the caller can chain it and store the result as the manager.
     */
    public GdtBannerAdManager setCallback(IAdLoader.ICallback callback) {
        this.mCallback = callback;
        return this;
    }

    @Override
    public void loadAd(String code) {
        // After destory the context is null, so the load ends silently without onFailed.
        if (mContext == null) {
            return;
        }
        // Passing this as the listener routes the SDK events to the methods below.
        mBannerView = new UnifiedBannerView(mContext, Contants.APPID, code, this);

        // 设置0，不自动刷新
        mBannerView.setRefresh(0);

        // 发起广告请求
        mBannerView.loadAD();
    }

    @Override
    public void destory() {
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
        mCallback = null;
        mContext = null;
    }

    @Override
    public void onNoAD(AdError error) {
        Logger.i(TAG, "onBannerNoAD");
        if (mCallback != null) {
            mCallback.onFailed(error.getErrorMsg());
        }
    }

    @Override
    public void onADReceive() {
        Logger.i(TAG, "onBannerADReceive");
        if (mCallback != null) {
            // Hands over the banner view itself with 0 for width and height; the receiver attaches
            // it.
            mCallback.onRenderView(mBannerView, 0, 0);
        }
    }

    @Override
    public void onADExposure() {
        Logger.i(TAG, "onBannerADExposure");
        if (mCallback != null) {
            mCallback.onADExposure();
        }
    }

    @Override
    public void onADClosed() {
        Logger.i(TAG, "onBannerADClosed");
        if (mCallback != null) {
            mCallback.onADClosed();
        }
    }

    @Override
    public void onADClicked() {
        Logger.i(TAG, "onBannerADClicked");
    }

    @Override
    public void onADLeftApplication() {
        Logger.i(TAG, "onBannerADLeftApplication");
    }

    @Override
    public void onADOpenOverlay() {
        Logger.i(TAG, "onBannerADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay() {
        Logger.i(TAG, "onBannerADCloseOverlay");
    }
}
