/*
 * Routes a FrequencyManager finish event back to a load looper and position info that are held
 * only through weak references. onFinish passes both, with the stored count, to the subclass's
 * onFrequencyReached; after release it does nothing.
 */
package com.jaldavan.sdk.core.listener;

import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.ad.data.IBaseRelease;
import com.jaldavan.sdk.core.base.IBaseAdLoadLooper;
import com.jaldavan.sdk.core.frequency.FrequencyManager;

import java.lang.ref.WeakReference;

/**
 * 频率控制结束回调，弱引用持有 looper 与广告位信息
 */
public abstract class LoaderFrequencyListener<T extends IBaseAdLoadLooper> implements FrequencyManager.OnFinishListener, IBaseRelease {

    private WeakReference<T> mLoadLooperRef;
    private WeakReference<IBasePosInfo> mPosInfoRef;
    private int mCount;

    public LoaderFrequencyListener(T loadLooper, IBasePosInfo posInfo, int count) {
        mLoadLooperRef = new WeakReference<>(loadLooper);
        mPosInfoRef = new WeakReference<>(posInfo);
        mCount = count;
    }

    @Override
    public void onFinish() {
        if (mLoadLooperRef == null || mPosInfoRef == null) {
            return;
        }
        // Either referent may already have been collected, so onFrequencyReached can receive a
        // null looper or null posInfo.
        onFrequencyReached(mLoadLooperRef.get(), mPosInfoRef.get(), mCount);
    }

    @Override
    public void release() {
        mLoadLooperRef = null;
        mPosInfoRef = null;
    }

    protected abstract void onFrequencyReached(T loadLooper, IBasePosInfo posInfo, int count);
}
