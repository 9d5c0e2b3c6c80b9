/*
 * Loads a reward video ad for a position id and shows it as soon as the SDK reports it loaded,
 * passing exposure, reward, video completion, close and failure on to an IRewardCallback.
 * setCallback has to come before loadAd for early events to be delivered, because each forward
 * skips a null callback. Each loadAd builds a new RewardVideoAD that replaces the previous
 * reference. onADClose drops the ad reference, and destory also drops the callback and activity,
 * so later SDK events are only logged.
 */
package com.jalravel.ad.gdt;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.jalravel.ad.IAdLoader;

import java.util.Map;

public class GdtRewardVideoAdManager implements IGdtAdManager, RewardVideoADListener {
    private static final String TAG = "GdtRewardVideoAdManager";

    private Activity mContext;
    private RewardVideoAD mRewardVideoAD;
    private IAdLoader.IRewardCallback mCallback;

    public GdtRewardVideoAdManager(Activity context) {
        mContext = context;
    }

    public GdtRewardVideoAdManager setCallback(IAdLoader.IRewardCallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    public void destory() {
        if (mRewardVideoAD != null) {
            mRewardVideoAD = null;
        }
        mCallback = null;
        mContext = null;
    }

    @Override
    public void loadAd(String posId) {
        mRewardVideoAD = new RewardVideoAD(mContext, posId, this, true);
        mRewardVideoAD.loadAD();
    }

    @Override
    public void onADLoad() {
        Log.i(TAG, "onADLoad");
        // The hasShown check keeps a repeated load event from showing the same ad a second time.
        if (mRewardVideoAD != null && !mRewardVideoAD.hasShown()) {
            mRewardVideoAD.showAD();
        }
    }

    @Override
    public void onVideoCached() {
        Log.i(TAG, "onVideoCached");
    }

    @Override
    public void onADShow() {
        Log.i(TAG, "onADShow");
    }

    @Override
    public void onADExpose() {
        Log.i(TAG, "onADExpose");
        if (mCallback != null) {
            mCallback.onADExposure();
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        Log.i(TAG, "onReward");
        if (mCallback != null && mCallback instanceof IAdLoader.IRewardCallback) {
            mCallback.onReward();
        }
    }

    @Override
    public void onADClick() {
        Log.i(TAG, "onADClick");
    }

    @Override
    public void onVideoComplete() {
        Log.i(TAG, "onVideoComplete");
        if (mCallback != null && mCallback instanceof IAdLoader.IRewardCallback) {
            mCallback.onVideoComplete();
        }
    }

    @Override
    public void onADClose() {
        Log.i(TAG, "onADClose");
        if (mCallback != null) {
            mCallback.onADClosed();
        }
        if (mRewardVideoAD != null) {
            // With the reference cleared after close, the next ad needs a fresh loadAd call.
            mRewardVideoAD = null;
        }
    }

    @Override
    public void onError(AdError adError) {
        // Only the message reaches the callback; the error code is only logged.
        Log.i(TAG, ", onErrorcode:" + adError.getErrorCode() + ", msg:" + adError.getErrorMsg());
        if (mCallback != null) {
            mCallback.onFailed(adError.getErrorMsg());
        }
    }

}
