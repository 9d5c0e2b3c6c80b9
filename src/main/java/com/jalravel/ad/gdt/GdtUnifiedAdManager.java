/*
 * Requests one native unified ad for a position id, hands it to a GdtUnifiedAdView to render, and
 * passes render results, exposure and errors on to an ICallback. loadAd builds the NativeUnifiedAD
 * and the view, then calls loadAdData, which the mLoadingAd flag guards against overlapping
 * requests. onADLoaded keeps the first ad, asks the view to render it and registers this object
 * for the ad's events. The view reports back through GdtUnifiedAdViewListener. Load failures
 * (onNoAD), render failures and ad errors all reach the callback as onFailed with a message.
 */
package com.jalravel.ad.gdt;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.jalravel.ad.IAdLoader;
import com.jalravel.utils.Logger;

import java.util.List;

public class GdtUnifiedAdManager implements IGdtAdManager, NativeADUnifiedListener,
    NativeADEventListener, GdtUnifiedAdView.GdtUnifiedAdViewListener {
    private static final String TAG = "GdtUnifiedAdManager";
    private Activity mContext;
    /**
     * True from a request until onNoAD or a non-destroyed onADLoaded; while true, loadAdData
     * returns without requesting.
     */
    private boolean mLoadingAd = false;
    private NativeUnifiedAD mAdManager;
    private GdtUnifiedAdView mUnifiedAdView;
    private NativeUnifiedADData mAdData;
    /**
     * Set only by destory and never cleared, so ads that arrive later are destroyed instead of
     * kept.
     */
    private boolean mDestoryed = false;
    private IAdLoader.ICallback mCallback;

    public GdtUnifiedAdManager(Activity context) {
        mContext = context;
    }

    public GdtUnifiedAdManager setCallback(IAdLoader.ICallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    public void destory() {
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
    public void loadAd(String posId) {
        mAdManager = new NativeUnifiedAD(mContext, posId, this);
        mAdManager.setMinVideoDuration(0);
        mAdManager.setMaxVideoDuration(0);
        mAdManager.setVastClassName(
                "com.qq.e.union.demo.adapter.vast.unified.ImaNativeDataAdapter");
        // A new view is made on every loadAd and reports its render results back to this manager.
        mUnifiedAdView = new GdtUnifiedAdView(mContext);
        mUnifiedAdView.setGdtUnifiedAdViewListener(this);
        loadAdData();
    }

    private void loadAdData() {
        if (mLoadingAd) {
            return;
        }
        mLoadingAd = true;
        if (mUnifiedAdView != null) {
            mUnifiedAdView.resetAdViews();
        }
        if (mAdData != null) {
            // The previous ad is destroyed before the next request, so at most one ad object is
            // held.
            mAdData.destroy();
            mAdData = null;
        }
        if (mAdManager != null) {
            // Asks the SDK for a single ad; the result arrives in onADLoaded or onNoAD.
            mAdManager.loadData(1);
        }
    }

    @Override
    public void onNoAD(AdError error) {
        Log.d(TAG, "onNoAd error code: " + error.getErrorCode() + ", error msg: "
            + error.getErrorMsg());
        mLoadingAd = false;
        if (mCallback != null) {
            mCallback.onFailed(error.getErrorMsg());
        }
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> ads) {
        if (mDestoryed) {
            // After destory, each delivered ad is destroyed at once and nothing is forwarded;
            // mLoadingAd stays set.
            if (ads != null && ads.size() > 0) {
                for (int i = 0; i < ads.size(); i++) {
                    NativeUnifiedADData nativeUnifiedADData = ads.get(i);
                    nativeUnifiedADData.destroy();
                }
            }
            return;
        }
        // Clearing the flag after a load lets a later loadAdData call request again.
        mLoadingAd = false;
        if (ads != null && ads.size() > 0) {
            // Only the first ad in the list is kept and rendered.
            mAdData = ads.get(0);
            if (mUnifiedAdView != null) {
                // render only posts a message, so the view is filled on the main looper after this
                // callback returns.
                mUnifiedAdView.render(mAdData);
            }
            // The event listener is registered after the render request; exposure and ad errors
            // then arrive in onADExposed and onADError.
            mAdData.setNativeAdEventListener(this);
        }
    }
    
    @Override
    public void onRenderFail(String info) {
        Logger.i(TAG, "onRenderFail");
        if (mCallback != null) {
            mCallback.onFailed(info);
        }
    }

    @Override
    public void onRenderSuccess(GdtUnifiedAdView view, int width, int height) {
        Logger.i(TAG, "onRenderSuccess");
        if (mCallback != null) {
            mCallback.onRenderView(view, width, height);
        }
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        // pattern type 2 is a video ad
        if (mAdData != null && mAdData.getAdPatternType() == 2) {
            // Video playback is resumed only when the view becomes visible; other visibility
            // values leave playback as it is.
            if (visibility == View.VISIBLE) {
                mAdData.resume();
            }
        }
    }

    @Override
    public void onADExposed() {
        Log.d(TAG, "onADExposed: ");
        if (mCallback != null) {
            mCallback.onADExposure();
        }
    }

    @Override
    public void onADClicked() {
        // Clicks are only logged and not forwarded to the callback.
        Log.d(TAG, "onADClicked: " + " clickUrl: ");
    }

    @Override
    public void onADError(AdError error) {
        Log.d(TAG, "onADError error code :" + error.getErrorCode() + "  error msg: "
            + error.getErrorMsg());
        if (mCallback != null) {
            mCallback.onFailed(error.getErrorMsg());
        }
    }

    @Override
    public void onADStatusChanged() {
        Log.d(TAG, "onADStatusChanged: ");
    }
}
