/*
 * Wraps the first Baidu feed response into an InnerNoticeAdInfo and posts onAdReceive, then
 * onAdReady, to the wrapped listener on the main looper. There is no preload strategy in this
 * class. SDK errors are posted and reported through onAdFailed with code -1, while an empty result
 * is reported synchronously with -20110. release cancels pending posts and frees the info.
 */
package com.jaldavan.sdk.adapter.bqt.listener;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.jaldavan.sdk.ad.listener.ADXiluInnerNoticeAdListener;
import com.jaldavan.sdk.adapter.bqt.data.InnerNoticeAdInfo;

import java.util.List;

public class InnerNoticeAdListener extends BaseAdListener<ADXiluInnerNoticeAdListener> implements BaiduNativeManager.FeedAdListener {


    private Handler mHandler = new Handler(Looper.getMainLooper());

    private InnerNoticeAdInfo mAdInfo;

    public InnerNoticeAdListener(String adPosId, String platformPosId, ADXiluInnerNoticeAdListener listener) {
        super(adPosId, platformPosId, listener);
    }


    @Override
    public void onNativeLoad(List<NativeResponse> list) {
        // A missing listener takes the failure branch too, even when ads were returned.
        if (getAdListener() != null && list != null && !list.isEmpty()) {
            NativeResponse response = list.get(0);
            mAdInfo = new InnerNoticeAdInfo(getPlatformPosId());
            mAdInfo.setAdapterAdInfo(response);
            mAdInfo.setAdListener(getAdListener());
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again when the runnable runs, since the listener or info can
                        // change between posting and running.
                        if (getAdListener() != null && mAdInfo != null) {
                            getAdListener().onAdReceive(mAdInfo);
                            getAdListener().onAdReady(mAdInfo);
                        }
                    }
                });
            }
        } else {
            onAdFailed(-20110, "返回的广告数据为空");
        }
    }

    @Override
    public void onNativeFail(final int errorCode, final String errorMessage, NativeResponse response) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Code -1, with the SDK's code and message carried in the text.
                    onAdFailed(-1, "errorCode : " + errorCode + " errorMessage : " + errorMessage);
                }
            });
        }
    }

    @Override
    public void onNoAd(final int errorCode, final String errorMessage, NativeResponse response) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onAdFailed(-1, "errorCode : " + errorCode + " errorMessage : " + errorMessage);
                }
            });
        }
    }

    @Override
    public void onLpClosed() {

    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onVideoDownloadFailed() {

    }

    @Override
    public void release() {
        // Pending posts are removed before the info is freed, so no queued runnable delivers a
        // released info.
        super.release();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mAdInfo != null) {
            mAdInfo.release();
            mAdInfo = null;
        }
    }

}
