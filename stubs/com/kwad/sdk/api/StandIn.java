// Part of the Kuaishou ad SDK (com.kwad.sdk) stand-in, not of the SDK: what its ads share. The
// network fills a request that names a position id above 0; an ad is a plain labelled View, and the
// callbacks are posted to the main thread as the network's answers would arrive.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

final class StandIn {
    /** The stand-in network's "no ad" error code. */
    static final int NO_AD = 40000;
    /** How long a splash ad or a video plays, in ms. */
    static final long PLAY_TIME = 5000;

    static boolean canFill(KsScene scene) {
        return scene.mPosId > 0;
    }

    static String noAd(KsScene scene) {
        return "no ad for position id " + scene.mPosId;
    }

    /** The scene's count of ads, each made by the given factory. */
    static <T> List<T> ads(KsScene scene, Function<KsScene, T> factory) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < scene.mAdNum; i++) {
            ads.add(factory.apply(scene));
        }
        return ads;
    }

    static void post(Runnable callbacks) {
        postDelayed(callbacks, 0);
    }

    static void postDelayed(Runnable callbacks, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(callbacks, delay);
    }

    static int px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The ad: its label on a solid colour, with a close mark (the given label) when onClose is given. */
    static View view(Context context, String label, View.OnClickListener onClick, String closeLabel,
                     View.OnClickListener onClose) {
        FrameLayout ad = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xFFBF360C);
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

    /**
     * A loaded ad as bidding sees it. The stand-in's network sets no price of its own (0), and
     * takes the bidding results without keeping them.
     */
    static class Ad {
        final KsScene mScene;

        Ad(KsScene scene) {
            mScene = scene;
        }

        String label(String kind) {
            return "Kuaishou " + kind + " " + mScene.mPosId;
        }

        public int getECPM() {
            return 0;
        }

        public void setBidEcpm(long bidEcpm, long highestLossEcpm) {
        }

        public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        }
    }
}
