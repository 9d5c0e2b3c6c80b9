/*
 * Turns raw clicks into onSingleClick calls, dropping repeated taps on the same view. onClick is
 * final, so subclasses react only through onSingleClick. The class also holds an optional
 * container view and passes performClick on to BaseMotionEvent.
 */
package com.jaldavan.sdk.ad.listener;

import android.view.View;
import android.view.ViewGroup;

import com.jaldavan.sdk.core.base.BaseMotionEvent;

public abstract class ADXiluSingleClickListener extends BaseMotionEvent implements View.OnClickListener {
    private ViewGroup container;

    private long lastClickTime = 0;
    private int lastViewId = 0;

    private void dispatchSingleClick(View v, long now) {
        lastClickTime = now;
        onSingleClick(v);
    }

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        int id = v.getId();
        //点击不同控件，直接响应
        if (lastViewId != id) {
            lastViewId = id;
            dispatchSingleClick(v, now);
            return;
        }

        //150ms 内点击相同控件视为重复点击，过滤掉
        if ((now - lastClickTime) > 150) {
            lastClickTime = now;
            dispatchSingleClick(v, now);
            return;
        }
    }


    public abstract void onSingleClick(View v);


    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void performClick(View v){
        super.performClick(v);
    }

}
