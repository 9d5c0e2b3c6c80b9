/*
 * Forwards an ad's pixel size to an object bound at runtime, but only if that object implements
 * the size listener. report returns whether the size was delivered: both sides must be positive
 * and a target must be bound. For example, 0 by 300, or any size with nothing bound, returns false
 * without a call.
 */
package com.jaldavan.sdk.ad.adapter;

import com.jaldavan.sdk.ad.listener.ADXiluAdapterSizeListener;

/**
 * 将广告尺寸回调给绑定的尺寸监听器。
 *
 * <p>绑定对象统一以 {@link Object} 接收，只有实现了 {@link ADXiluAdapterSizeListener} 的对象才会被持有。
 */
public class ADXiluAdapterSizeReporter {

    private ADXiluAdapterSizeListener mTarget;

    /**
     * 绑定尺寸回调接收者。
     *
     * @param target 任意对象；若实现 {@link ADXiluAdapterSizeListener} 则会持有其引用。
     */
    public void bind(Object target) {
        // A null target or one that is not a listener clears any earlier binding instead of
        // keeping it.
        if (target instanceof ADXiluAdapterSizeListener) {
            mTarget = (ADXiluAdapterSizeListener) target;
        } else {
            mTarget = null;
        }
    }

    public void unbind() {
        mTarget = null;
    }

    public boolean isBound() {
        return mTarget != null;
    }

    /**
     * @return true 表示尺寸有效并已回调；false 表示尺寸非法或未绑定
     */
    public boolean report(int widthPx, int heightPx) {
        if (widthPx <= 0 || heightPx <= 0) {
            return false;
        }
        // Reads the field once, so the null check and the call use the same target.
        ADXiluAdapterSizeListener listener = mTarget;
        if (listener == null) {
            return false;
        }
        listener.onAdSize(widthPx, heightPx);
        return true;
    }
}
