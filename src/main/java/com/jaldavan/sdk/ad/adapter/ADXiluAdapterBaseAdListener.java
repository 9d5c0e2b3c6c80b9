/*
 * Base for adapter listeners that wraps a caller's listener and turns platform failures and
 * timeouts into one failure callback carrying the platform name and the platform position id.
 * startTimeoutRunnable arms a main-thread timer that reports a timeout through onAdFailed.
 * onAdFailed stops that timer and, once isFinished is set, ignores any later failures. Non-bid
 * failures are also sent to the error report API with the position id before the listener is
 * called, while bid failures only go to the listener. release drops the listener and cancels the
 * timer.
 */
package com.jaldavan.sdk.ad.adapter;

import android.os.Handler;
import android.os.Looper;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.core.api.ErrorReportApi;

public abstract class ADXiluAdapterBaseAdListener<T extends ADXiluAdListener> {

    private String mPosId;
    private String mPlatformPosId;
    protected T mAdListener;

    private Handler mHandler;

    /**
     * Set by the first onAdFailed and never cleared in this class, so once it is true, later
     * failures are dropped, including a timeout that fires late.
     */
    protected boolean isFinished = false;

    /**
     * true 竞价类型广告 false 非竞价类型广告
     */
    protected boolean mIsBidType = false;

    public ADXiluAdapterBaseAdListener(String platformPosId, T adListener) {
        this.mPlatformPosId = platformPosId;
        this.mAdListener = adListener;
    }

    public ADXiluAdapterBaseAdListener(String posId, String platformPosId, T adListener) {
        this.mPosId = posId;
        this.mPlatformPosId = platformPosId;
        this.mAdListener = adListener;
    }


    public void setIsBidType(boolean isBidType) {
        mIsBidType = isBidType;
    }

    public boolean isBidType() {
        return mIsBidType;
    }

    public abstract String getPlatform();

    public String getPlatformPosId() {
        return mPlatformPosId;
    }

    public String getPosId() {
        return mPosId;
    }

    public T getAdListener() {
        return mAdListener;
    }

    public void setAdListener(T adListener) {
        this.mAdListener = adListener;
    }

    public void startTimeoutRunnable(long SERVER_DEFAULT_EXPECT_TIMEOUT) {
        // Cancels any earlier timer first, so calling this again never leaves two pending
        // timeouts.
        stopTimeoutRunnable();
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onAdFailed(-20100, "获取广告超时");
            }
        }, getAdapterTimeout(SERVER_DEFAULT_EXPECT_TIMEOUT));
    }

    public long getAdapterTimeout(long SERVER_DEFAULT_EXPECT_TIMEOUT) {
        // Allows 70% of the expected time but never less than 2000 ms: 5000 gives 3500, and 2000
        // gives 1400, which is raised to 2000.
        return (long) Math.max(2000, SERVER_DEFAULT_EXPECT_TIMEOUT * 0.7f);
    }

    public void stopTimeoutRunnable() {
        if (mHandler != null) {
            // The handler is created for this timer alone, so clearing everything on it removes
            // only the pending timeout.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public void onAdFailed(int errorCode, String errorMessage) {
        // Stops the timer before the isFinished check, so a failure reported by the platform also
        // cancels the pending timeout.
        stopTimeoutRunnable();
        if (isFinished) {
            return;
        }
        isFinished = true;
        if (mIsBidType) {
            if (mAdListener != null) {
                mAdListener.onAdFailed(ADXiluError.createError(getPlatform(), getPlatformPosId(), errorCode, errorMessage));
            }
        } else {
            ErrorReportApi.reportErrorQuick(ADXiluSdk.getInstance().getContext(),
                    "request", errorCode, errorMessage, getPlatform(),
                    mPosId, getPlatformPosId(), null);
            if (mAdListener != null) {
                mAdListener.onAdFailed(ADXiluError.createError(getPlatform(), getPlatformPosId(), errorCode, errorMessage));
            }
        }
    }

    public void release() {
        mAdListener = null;
        stopTimeoutRunnable();
    }
}
