/*
 * Loads a rewarded video ad for a position and shows it as soon as it is ready. Exposure, reward,
 * completion, close and errors are relayed to an IAdLoader.IRewardCallback. loadAd creates a
 * RewardVideoAD tied to the activity with this object as listener. onADLoad then calls showAD only
 * if that ad has not been shown and is still more than one second from expiry. onADClose and
 * destory both drop the ad reference, and destory also clears the callback and activity.
 */
package com.valmerix.xiju.ad.gdt;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.valmerix.xiju.ad.IAdLoader;

import java.util.Map;

public class GdtRewardVideoAdManager implements IGdtAdManager, RewardVideoADListener {
    private static final String TAG = "GdtRewardVideoAdManager";

    /**
     * The activity the rewarded ad is created against; destory sets it to null.
     */
    private Activity mContext;
    private IAdLoader.IRewardCallback mCallback;
    private RewardVideoAD mRewardVideoAD;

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
    public void loadAd(String positionId) {
        // Each call replaces mRewardVideoAD, and that latest instance is the one onADLoad checks
        // and shows.
        mRewardVideoAD = new RewardVideoAD(mContext, "YOUR_GDT_APP_ID", positionId, this, true);

        mRewardVideoAD.loadAD();
    }

    @Override
    public void onADLoad() {
        Log.i(TAG, "onADLoad");// 广告加载成功，可在此回调后进行广告展示
        // The hasShown check stops a repeated onADLoad from showing the same ad twice.
        if (mRewardVideoAD != null && !mRewardVideoAD.hasShown()) {
            long delta = 1000;// 距过期时间预留的余量（毫秒）
            // 如果广告仍在有效期内，并且没有展示，展示广告
            if (SystemClock.elapsedRealtime() < mRewardVideoAD.getExpireTimestamp() - delta) {
                mRewardVideoAD.showAD();
            }
        }
    }

    @Override
    public void onVideoCached() {
        Log.i(TAG, "onVideoCached"); //视频素材缓存成功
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
        Log.i(TAG, "onReward"); // 激励视频播放达到有效观看时的回调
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
        // The callback hears of the close first; the reference is then dropped so the next loadAd
        // starts from a fresh ad.
        Log.i(TAG, "onADClose");//广告关闭后的回调
        if (mCallback != null) {
            mCallback.onADClosed();
        }
        if (mRewardVideoAD != null) {
            mRewardVideoAD = null;
        }
    }

    @Override
    public void onError(AdError adError) {
        // The code is only logged, and just the message reaches the callback.
        Log.i(TAG, ", onErrorcode:"+adError.getErrorCode()+", msg:"+adError.getErrorMsg());
        if (mCallback != null) {
            mCallback.onFailed(adError.getErrorMsg());
        }
    }
}
