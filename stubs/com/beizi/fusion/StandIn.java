// Part of the Beizi (fusion) stand-in, not of the SDK: what its ads share. The network fills a
// request that names a placement id; an ad is a plain labelled View, it bids no price, and the
// callbacks are posted to the main thread as the network's answers would arrive.
package com.beizi.fusion;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;

abstract class StandIn {
    /** The error code of a request the network cannot fill. */
    static final int NO_AD = 40020;
    /** How long a splash ad or a reward video plays, in ms. */
    static final long PLAY_TIME = 5000;

    static boolean canFill(String id) {
        return id != null && !id.isEmpty();
    }

    static void post(Runnable callbacks) {
        postDelayed(callbacks, 0);
    }

    static void postDelayed(Runnable callbacks, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(callbacks, delay);
    }

    /** dp to px; 0 (no size asked) stays. */
    static int px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The ad: its label on a solid colour, with a close mark when onClose is given. */
    static View view(Context context, String label, View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout ad = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xFF6A1B9A);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(onClick);
        ad.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText("×");
            close.setTextColor(Color.WHITE);
            close.setOnClickListener(onClose);
            ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return ad;
    }

    /** A stand-in ad bids no price (-1), and has no network to tell the auction's result. */
    public int getECPM() {
        return -1;
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
    }
}
