/*
 * Wraps one banner view. loadAd builds it with this object as the SDK listener, and each banner
 * event is forwarded to the callback given through the chained setCallback. destory destroys the
 * view and clears the callback and activity, so a later loadAd does nothing and late events are
 * dropped.
 */
package com.jalravel.ad.gdt;

import android.app.Activity;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.jalravel.ad.IAdLoader;
import com.jalravel.utils.Logger;

public class GdtBannerAdManager implements IGdtAdManager, UnifiedBannerADListener {
    private static final String TAG = "GdtBannerAdManager";

    private Activity mContext;
    private UnifiedBannerView mBannerView;
    private IAdLoader.ICallback mCallback;

    public GdtBannerAdManager(Activity context){
        this.mContext = context;
    }

    public GdtBannerAdManager setCallback(IAdLoader.ICallback callback) {
        this.mCallback = callback;
        return this;
    }

    @Override
    public void loadAd(String code) {
        // Guards against use after destory, which nulls the activity.
        if(mContext == null) return;
        // onADReceive reports whatever view this field holds when it fires, which is the one built
        // most recently.
        mBannerView = new UnifiedBannerView(mContext, code, this);
        // 设置广告轮播时间，0表示不自动轮播
        mBannerView.setRefresh(0);
        mBannerView.loadAD();
    }

    @Override
    public void destory() {
        if(this.mBannerView != null){
            this.mBannerView.destroy();
            this.mBannerView = null;
        }
        this.mCallback = null;
        this.mContext =  null;
    }

    @Override
    public void onADReceive() {
        Logger.i(TAG, "onBannerADReceive");
        // The local copy keeps the null check and the call on the same reference.
        IAdLoader.ICallback callback = mCallback;
        if (callback != null){
            // Reports the banner view itself with both trailing arguments set to 0; receipt is the
            // only success signal on this path.
            callback.onRenderView(mBannerView,0,  0);
        }
    }

    @Override
    public void onADExposure() {
        Logger.i(TAG, "onBannerADExposure");
        IAdLoader.ICallback callback = mCallback;
        if (callback != null){
            callback.onADExposure();
        }
    }

    @Override
    public void onADClosed() {
        Logger.i(TAG, "onBannerADClosed");
        IAdLoader.ICallback callback = mCallback;
        if (callback != null){
            callback.onADClosed();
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
    public void onNoAD(AdError adError) {
        Logger.i(TAG, "onBannerNoAD");
        IAdLoader.ICallback callback = mCallback;
        if (callback != null){
            // A failure passes the SDK message text to onFailed.
            callback.onFailed(adError.getErrorMsg());
        }
    }
}
