package com.jaldavan.sdk.util;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 广告视图的挂载与清理
 */
public class ADXiluViewUtil {

    public static void removeSelfFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * 用广告视图替换容器中的内容：保留广告视图自己的布局属性，没有时铺满容器
     */
    public static void addAdViewToAdContainer(ViewGroup container, View adView) {
        ViewGroup.LayoutParams params = adView != null ? adView.getLayoutParams() : null;
        addAdViewToAdContainer(container, adView, params != null ? params : new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void addAdViewToAdContainer(ViewGroup container, View adView, ViewGroup.LayoutParams params) {
        if (container == null || adView == null) {
            return;
        }
        // The view is detached first because addView throws if it still has a parent.
        removeSelfFromParent(adView);
        // Every existing child is removed, including logos added earlier.
        container.removeAllViews();
        container.addView(adView, params);
    }

    /**
     * 在容器底部角上加平台标识
     *
     * @param position 0 左下角，1 右下角
     * @param margin   距容器边缘
     */
    public static void addLogoToAdView(ViewGroup container, int position, int logoRes, int margin, int width, int height, float alpha) {
        if (container == null || logoRes == 0) {
            return;
        }
        ImageView logo = new ImageView(container.getContext());
        logo.setImageResource(logoRes);
        logo.setAlpha(alpha);
        ViewGroup.LayoutParams params;
        // RelativeLayout is positioned by rules. Any other container gets FrameLayout params, and
        // the gravity only takes effect inside a FrameLayout.
        if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Any position other than 1 falls back to the left corner.
            lp.addRule(position == 1 ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
            lp.setMargins(margin, margin, margin, margin);
            params = lp;
        } else {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height,
                    Gravity.BOTTOM | (position == 1 ? Gravity.END : Gravity.START));
            lp.setMargins(margin, margin, margin, margin);
            params = lp;
        }
        container.addView(logo, params);
    }

    /**
     * 清掉容器和点击区域上的点击、触摸监听，交给平台 SDK 重新注册
     */
    public static void releaseClickTouchListener(View container, View... views) {
        clear(container);
        if (views != null) {
            for (View view : views) {
                clear(view);
            }
        }
    }

    /**
     * Passing null to setOnClickListener still leaves the view marked clickable.
     */
    private static void clear(View view) {
        if (view != null) {
            view.setOnClickListener(null);
            view.setOnTouchListener(null);
        }
    }
}
