/*
 * Loads a Baidu rewarded video for a slot id, shows it once its video has downloaded, and reports
 * the outcome to an IRewardCallback. The SDK calls this object back as its listener. A finished
 * play sends onVideoComplete then onReward; closing sends onADClosed and drops the ad. A load
 * failure is relayed to the main thread before onFailed. Each loadAd call creates a new
 * RewardVideoAd.
 */
package com.valmerix.xiju.ad.bd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.valmerix.xiju.ad.IAdLoader;

/**
 * 百度激励视频广告
 */
public class BdRewardVideoAdManager implements IBdAdManager, RewardVideoAd.RewardVideoAdListener {
    private static final String TAG = "BdRewardVideoAdManager";
    private Activity mContext;
    private IAdLoader.IRewardCallback mCallback;
    private RewardVideoAd mRewardVideoAD;
    private Handler mHandler;


    public BdRewardVideoAdManager(Activity context) {
        this.mContext = context;
    }

    public BdRewardVideoAdManager setCallback(IAdLoader.IRewardCallback callback) {
        this.mCallback = callback;
        return this;
    }

    @Override
    public void loadAd(String adId) {
        mRewardVideoAD = new RewardVideoAd(mContext, adId, this, true);
        mRewardVideoAD.load();
    }

    @Override
    public void destory() {
        if (null != mRewardVideoAD) {
            mRewardVideoAD = null;
        }
        mCallback = null;
        mContext = null;
    }

    @Override
    public void onAdShow() {
        //激励视频广告页面展示
        Log.i(TAG, "onAdShow");
    }

    @Override
    public void onAdClick() {
        //激励视频广告被点击
        Log.i(TAG, "onAdClick");
    }

    @Override
    public void onAdClose(float playScale) {
        //激励视频广告被关闭
        Log.i(TAG, "onAdClose");
        if (null != mCallback) {
            mCallback.onADClosed();
        }
        if (null != mRewardVideoAD) { //回收内存，每回收一次广告，需要再次调用load()拉取广告
            mRewardVideoAD = null;
        }

    }

    @Override
    public void onAdFailed(String reason) {
        //广告加载失败后的回调，比如网络超时、没有广告、广告物料加载失败、广告物料渲染失败等均会返回
        Log.i(TAG, "onAdFailed" + reason);
        if (null != mCallback) {
            // The failure is posted through a main-looper handler so onFailed runs on the UI
            // thread; a new handler is built for each failure.
            mHandler = new MessageHandler();
            Message message = new Message();
            message.what = 1;
            message.obj = reason;
            mHandler.sendMessage(message);
        }

    }

    @Override
    public void onAdLoaded() {
        //加载广告（不含物料）成功的回调

    }

    @Override
    public void onVideoDownloadSuccess() {
        //如果视频是从web端下载，则完成下载时回调播放广告
        Log.i(TAG, "onVideoDownloadSuccess");
        // Showing waits for the video download, so a null here means the ad was already closed or
        // the manager destroyed, and nothing is shown.
        if (null != mRewardVideoAD) {
            mRewardVideoAD.show();
        }


    }

    @Override
    public void onVideoDownloadFailed() {
        //如果视频是从web端下载，则下载失败时回调
        Log.i(TAG, "onVideoDownloadFailed");
        if (null != mCallback) {
            // Unlike onAdFailed, this reaches the callback directly on whichever thread the SDK
            // calls from.
            mCallback.onFailed("Baidu AD Download error");
        }

    }

    @Override
    public void playCompletion() {
        //激励视频广告播放完毕
        if (null != mCallback && (mCallback instanceof IAdLoader.IRewardCallback)) {
            ((IAdLoader.IRewardCallback) mCallback).onVideoComplete();
            ((IAdLoader.IRewardCallback) mCallback).onReward();
        }
    }

    @Override
    public void onAdSkip(float playScale) {
        //激励视频广告被跳过

    }


    private class MessageHandler extends Handler {
        public MessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Checked again because destory may have cleared the callback between posting and
                // handling.
                if (null != mCallback) {
                    mCallback.onFailed((String) msg.obj);
                }
            }

        }
    }
}
