// Part of the GDT (Tencent ads, com.qq.e) stand-in, not of the SDK: what its ads share. The network
// fills a request that names a placement id; an ad is a plain labelled View, and the callbacks are
// posted to the main thread as the network's answers would arrive.
package com.qq.e.comm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public final class StandIn {
    /** How long a splash ad or a reward video plays, in ms. */
    public static final long PLAY_TIME = 5000;

    public static boolean canFill(String posId) {
        return posId != null && !posId.isEmpty();
    }

    public static AdError noAd(String posId) {
        return new AdError(5004, "no ad for placement id '" + posId + "'");
    }

    public static void post(Runnable callbacks) {
        postDelayed(callbacks, 0);
    }

    public static void postDelayed(Runnable callbacks, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(callbacks, delay);
    }

    /** dp to px; MATCH_PARENT and WRAP_CONTENT stay. */
    public static int px(Context context, int dp) {
        return dp < 0 ? dp : Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The ad: its label on a solid colour, with a close mark when onClose is given. */
    public static View view(Context context, String label, View.OnClickListener onClick,
                            View.OnClickListener onClose) {
        FrameLayout ad = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xFF1565C0);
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

    /**
     * A click on an app ad: asks the app to confirm the download of the ad's app, with the app's
     * information page (a page of its own, naming the placement), in no particular scene (0). The
     * download starts on the app's confirm; a cancel drops it.
     */
    public static void confirmDownload(Activity activity, String posId, DownloadConfirmListener listener,
                                       Runnable download) {
        listener.onDownloadConfirm(activity, 0, "data:text/html,GDT%20app%20of%20placement%20" + posId,
                new DownloadConfirmCallBack() {
                    @Override
                    public void onConfirm() {
                        download.run();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}
