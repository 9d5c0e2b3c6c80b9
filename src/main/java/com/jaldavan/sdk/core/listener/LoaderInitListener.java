/*
 * Relays initFinished to onInitSuccess with a weakly held load looper plus the posId and count
 * captured at construction. release drops the reference, so later calls do nothing.
 */
package com.jaldavan.sdk.core.listener;

import com.jaldavan.sdk.ad.data.IBaseRelease;
import com.jaldavan.sdk.core.base.IBaseAdLoadLooper;

import java.lang.ref.WeakReference;

public abstract class LoaderInitListener<T extends IBaseAdLoadLooper> implements InitListener, IBaseRelease {

    private String posId;
    private int count;
    private WeakReference<T> loadLooperRef;

    public LoaderInitListener(T loadLooper, String posId, int count) {
        loadLooperRef = new WeakReference<>(loadLooper);
        this.posId = posId;
        this.count = count;
    }

    @Override
    public void initFinished() {
        if (loadLooperRef == null) {
            return;
        }
        // The looper may already have been collected, so onInitSuccess can receive null.
        onInitSuccess(loadLooperRef.get(), posId, count);
    }

    @Override
    public void release() {
        loadLooperRef = null;
    }

    public abstract void onInitSuccess(T loadLooper, String posId, int count);
}
