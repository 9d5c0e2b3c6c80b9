/*
 * Loads a Baidu reward video and shows it as soon as its material has downloaded, acting as the
 * SDK's listener itself. Completion reports both video-complete and reward. Close clears the ad
 * reference, and a load failure is posted to the main thread before onFailed is called. destory
 * drops the callback and context, so late SDK events report nothing.
 */
package com.jalravel.ad.bd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.jalravel.ad.IAdLoader;

import java.util.Map;

public class BdRewardVideoAdManager implements IBdAdManager, RewardVideoAd.RewardVideoAdListener {

    private static final String TAG = "BdRewardVideoAdManager";

    private IAdLoader.IRewardCallback mCallback;

    private Activity mContext;

    private RewardVideoAd mRewardVideoAD;

    public BdRewardVideoAdManager(Activity activity) {
        mContext = activity;
    }

    public BdRewardVideoAdManager setCallback(IAdLoader.IRewardCallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    public void loadAd(String code) {
        // Passing this as the listener routes every SDK event to the methods below.
        mRewardVideoAD = new RewardVideoAd(mContext, code, this, true);
        mRewardVideoAD.load();
    }

    @Override
    public void destory() {
        if (mRewardVideoAD != null)
            mRewardVideoAD = null;
        mCallback = null;
        mContext = null;
    }

    /**
     * 激励视频广告完成播放
     */
    @Override
    public void playCompletion() {
        if (mCallback != null) {
            if (mCallback instanceof IAdLoader.IRewardCallback) {
                // Completion triggers both onVideoComplete and onReward, in that order.
                // onRewardVerify only logs, so it does not gate the reward.
                mCallback.onVideoComplete();
                mCallback.onReward();
            }
        }
    }

    /**
     * 激励视频广告播放被关闭
     */
    @Override
    public void onAdClose(float v) {
        Log.i(TAG, "onAdClose");

        if (mCallback != null) {
            mCallback.onADClosed();
        }
        // The reference is cleared on close, so a later download-success event cannot show the
        // same ad again.
        if (mRewardVideoAD != null)
            mRewardVideoAD = null;
    }

    /**
     * 展示成功
     */
    @Override
    public void onAdShow() {
        Log.i(TAG, "onAdShow");
    }

    /**
     * 广告点击
     */
    @Override
    public void onAdClick() {
        Log.i(TAG, "onAdClick");
    }

    /**
     * 广告加载完成
     */
    @Override
    public void onAdLoaded() {
    }

    /**
     * 广告物料下载失败
     */
    @Override
    public void onVideoDownloadFailed() {
        Log.i(TAG, "onVideoDownloadFailed");
        if (mCallback != null) {
            mCallback.onFailed("Baidu AD Download error");
        }
    }

    /**
     * 广告物料下载成功
     */
    @Override
    public void onVideoDownloadSuccess() {
        Log.i(TAG, "onVideoDownloadSuccess");
        if (mRewardVideoAD != null) {
            // There is no separate play step here: the ad is shown as soon as its material is
            // ready, as long as it has not been closed or destroyed.
            mRewardVideoAD.show();
        }
    }

    /**
     * 广告失败回调
     */
    @Override
    public void onAdFailed(String s) {
        Log.i(TAG, "onAdFailed" + s);
        if (mCallback != null) {
            // A new main-looper handler is built for each failure, so onFailed is always delivered
            // on the UI thread.
            mHandler = new RewardFailureHandler();
            Message msg = new Message();
            msg.what = 1;
            msg.obj = s;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 激励结果校验回调
     */
    @Override
    public void onRewardVerify(boolean isReward, Map<String, Object> extraInfo) {
        Log.i(TAG, "onRewardVerify: isReward=" + isReward);
    }

    /**
     * 跳过广告
     */
    @Override
    public void onAdSkip(float v) {
    }

    private Handler mHandler;

    private class RewardFailureHandler extends Handler {

        public RewardFailureHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // mCallback is read when the message runs, not when it is posted, so destory() in
                // between leaves it null and nothing is reported.
                if (mCallback != null) {
                    mCallback.onFailed((String) msg.obj);
                }
            }
        }
    }
}
