/*
 * A FrameLayout that answers every layout request by posting a runnable which re-measures and
 * re-lays the view at its current bounds. The request still goes up the tree as usual, and the
 * posted pass then sizes and places the children directly.
 */
package com.jalravel.yilan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RNFrameLayout extends FrameLayout {
    // Forces a measure and layout pass with the current bounds.
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            // EXACTLY specs built from the current size keep the view's own dimensions fixed. For
            // example, a 300x500 view is measured again at 300x500, so only the children can
            // change size.
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY)
            );
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    public RNFrameLayout(@NonNull Context context) {
        super(context);
    }

    public RNFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posting defers the pass until after the current call has returned. Each requestLayout
        // posts another run.
        post(measureAndLayout);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

    }
}
