// Part of the Pangle (CSJ, com.bytedance.sdk.openadsdk) stand-in, not of the SDK: what its ads
// share. The network fills a request that names a code id; an ad is a plain labelled View, and the
// callbacks are posted to the main thread as the network's answers would arrive.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

final class StandIn {
    /** Pangle's "no ad" error code. */
    static final int NO_AD = 20001;
    /** The code of a start without an app id. */
    static final int NO_APP_ID = 4000;
    /** How long a splash ad or a reward video plays, in ms. */
    static final long PLAY_TIME = 5000;

    static boolean canFill(AdSlot slot) {
        return slot.mCodeId != null && !slot.mCodeId.isEmpty();
    }

    static String noAd(AdSlot slot) {
        return "no ad for code id '" + slot.mCodeId + "'";
    }

    /** The stand-in's ads come from Pangle itself, the slot's code id. */
    static MediationBaseManager mediationManager(AdSlot slot) {
        return () -> new MediationAdEcpmInfo("pangle", slot.mCodeId);
    }

    static void post(Runnable callbacks) {
        postDelayed(callbacks, 0);
    }

    static void postDelayed(Runnable callbacks, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(callbacks, delay);
    }

    /** Runs onShow once the view is on screen (attached to a window), as an ad is shown. */
    static void whenShown(View view, Runnable onShow) {
        if (view.isAttachedToWindow()) {
            post(onShow);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(onShow);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    static int px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The ad: its label on a solid colour, with a close mark (label "×", or the given one) when onClose is given. */
    static View view(Context context, String label, View.OnClickListener onClick, String closeLabel,
                     View.OnClickListener onClose) {
        FrameLayout ad = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xFF37474F);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(onClick);
        ad.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText(closeLabel);
            close.setTextColor(Color.WHITE);
            close.setOnClickListener(onClose);
            ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return ad;
    }
}
