/*
 * A rounded floating container that can be dragged. While a gesture passes through it, the view
 * follows the finger within bounds taken from its parent. On release it snaps to the nearer side.
 * The bounds are filled in by a task posted from onAttachedToWindow, so maxX and maxY stay 0 until
 * that task runs.
 */
package com.jaldavan.sdk.adapter.gdt.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SplashZoomOutLayout extends FrameLayout {

    /**
     * Gap kept from the parent's edges, in the same pixel units as the view's x and y.
     */
    private int margin;

    private float offsetX, offsetY;

    private float totalDeltaX, totalDeltaY;

    private final int touchSlop;

    /**
     * Rightmost and lowest allowed positions. For example, a 1080x1920 parent, a 300x500 view and
     * a margin of 20 give maxX 760 and maxY 1400.
     */
    private int maxX, maxY;

    public SplashZoomOutLayout(Context context, int margin) {
        super(context);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(10);
        setBackgroundDrawable(gradientDrawable);
        // The corner radius of 10 clips children too, because the clip follows the background's
        // outline.
        setClipToOutline(true);
        this.margin = margin;
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so it runs after layout, when both the parent's size and this view's size are
        // known.
        post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) getParent();
                if (parent == null) {
                    return;
                }
                int maxX = parent.getWidth();
                int maxY = parent.getHeight() - getHeight();
                SplashZoomOutLayout.this.maxY = maxY - margin;
                SplashZoomOutLayout.this.maxX = maxX - getWidth() - margin;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // The gap between the view's position and the finger, so the grab point stays under
            // the finger while dragging.
            offsetX = getX() - ev.getRawX();
            offsetY = getY() - ev.getRawY();
            totalDeltaX = 0;
            totalDeltaY = 0;
        } else if (action == MotionEvent.ACTION_UP) {
            float targetX = ev.getRawX() + offsetX;
            // Snaps to the nearer side. With maxX 760, a release at 400 gives 800 > 760 and snaps
            // right; a release at 300 snaps left to margin.
            if (targetX * 2 > maxX) {
                targetX = maxX;
            } else {
                targetX = margin;
            }
            animate().x(targetX)
                    .setDuration(0)
                    .start();
            // Returning true takes the gesture from the children, so a drag does not also click
            // them. Small movements fall through to the children.
            if (totalDeltaX > touchSlop || totalDeltaY > touchSlop) {
                return true;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            float targetX = ev.getRawX() + offsetX;
            float targetY = ev.getRawY() + offsetY;

            // Travel is summed over every move event, so back-and-forth motion also counts toward
            // the slop.
            totalDeltaX += Math.abs(targetX - getX());
            totalDeltaY += Math.abs(targetY - getY());

            // During a move each axis follows the finger, kept between margin and its bound.
            if (targetX < margin) {
                targetX = margin;
            } else if (targetX > maxX) {
                targetX = maxX;
            }

            if (targetY < margin) {
                targetY = margin;
            } else if (targetY > maxY) {
                targetY = maxY;
            }

            animate().x(targetX)
                    .y(targetY)
                    .setDuration(0)
                    .start();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
