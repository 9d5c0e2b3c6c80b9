package com.jaldavan.sdk.core.base;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * 模拟一次真实点击：在 View 中心依次派发按下和抬起事件
 */
public class BaseMotionEvent {

    public void performClick(View v) {
        if (v == null) {
            return;
        }
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        long downTime = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
