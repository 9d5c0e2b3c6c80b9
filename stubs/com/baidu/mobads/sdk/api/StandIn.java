// Part of the Baidu (mobads) stand-in, not of the SDK: what its ads share. The network fills a
// request that names an ad place id; an ad is a plain labelled View, and the callbacks are posted
// to the main thread as the network's answers would arrive.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;

final class StandIn {
    /** The error code of a request the network cannot fill. */
    static final int NO_AD = 3040002;
    /** How long a splash ad or a video plays, in ms. */
    static final long PLAY_TIME = 5000;

    /**
     * An ad that takes part in bidding. The stand-in's network sets no price of its own (an empty
     * level), and keeps no auction, so the results it is told are taken and not kept.
     */
    interface Bid {
        default String getECPMLevel() {
            return "";
        }

        default void biddingSuccess(LinkedHashMap<String, Object> info, BiddingListener listener) {
        }

        default void biddingFail(LinkedHashMap<String, Object> info, BiddingListener listener) {
        }
    }

    static boolean canFill(String adPlaceId) {
        return adPlaceId != null && !adPlaceId.isEmpty();
    }

    static String noAd(String adPlaceId) {
        return "no ad for ad place id '" + adPlaceId + "'";
    }

    static void post(Runnable callbacks) {
        postDelayed(callbacks, 0);
    }

    static void postDelayed(Runnable callbacks, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(callbacks, delay);
    }

    /** The ad: its label on a solid colour, with a close mark when onClose is given. */
    static View view(Context context, String label, View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout ad = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xFFC62828);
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
}
