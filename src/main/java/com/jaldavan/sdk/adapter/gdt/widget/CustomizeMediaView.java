package com.jaldavan.sdk.adapter.gdt.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.MediaView;
import com.jaldavan.sdk.ad.data.IBaseRelease;
import com.jaldavan.sdk.util.ADXiluViewUtil;

/**
 * Holds the GDT MediaView a self-rendered video ad plays in. MediaViewCacheManager reuses one that
 * is idle (in no container) for the next ad of the same SDK ad object.
 */
public class CustomizeMediaView extends FrameLayout implements IBaseRelease {
    private MediaView mMediaView;
    /**
     * Set at construction, so a view that was never attached counts as idle since it was made.
     */
    private long mIdleTime = System.currentTimeMillis();

    public CustomizeMediaView(Context context) {
        super(context);
        mMediaView = new MediaView(context);
        addView(mMediaView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public MediaView getMediaView() {
        return mMediaView;
    }

    /**
     * Idle while no container shows it.
     */
    public boolean isIdle() {
        // Idle means it has no parent, whether or not it is attached to a window.
        return getParent() == null;
    }

    /**
     * When it last left a container (or was made).
     */
    public long getIdleTime() {
        return mIdleTime;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The idle time changes only on window detach. Removing it from a container while it is
        // not attached keeps the older time.
        mIdleTime = System.currentTimeMillis();
    }

    @Override
    public void release() {
        ADXiluViewUtil.removeSelfFromParent(this);
        removeAllViews();
        // After release, getMediaView returns null.
        mMediaView = null;
    }
}
