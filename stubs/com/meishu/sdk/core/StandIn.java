// Part of the Meishu (com.meishu.sdk) stand-in, not of the SDK: what its ads share. After
// AdSdk.init the network fills a request that names a placement id; an ad is a plain labelled View,
// and the callbacks are posted to the main thread as the network's answers would arrive.
package com.meishu.sdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meishu.sdk.core.ad.IAd;
import com.meishu.sdk.core.ad.IAdEventListener;
import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.loader.InteractionListener;
import com.meishu.sdk.core.utils.AdErrorInfo;
import com.meishu.sdk.core.utils.ResultBean;

import java.util.Map;
import java.util.function.Supplier;

public final class StandIn {
    /** The stand-in network's "no ad" error code. */
    public static final int NO_AD = 204;
    /** How long a splash ad or a video plays, in ms. */
    public static final long PLAY_TIME = 5000;

    public static boolean canFill(MsAdSlot slot) {
        return AdSdk.sConfig != null && slot.getPid() != null && !slot.getPid().isEmpty();
    }

    public static AdErrorInfo noAd(MsAdSlot slot) {
        return new AdErrorInfo(NO_AD, AdSdk.sConfig == null ? "sdk not initialised"
                : "no ad for placement id '" + slot.getPid() + "'");
    }

    /**
     * Answers a load on the main thread with the ad, or with the no-ad error when the network
     * cannot fill the slot; a loader destroyed meanwhile (no listener) hears nothing.
     */
    public static <T> void answer(MsAdSlot slot, Supplier<? extends IAdEventListener<T>> listener, Supplier<T> ad) {
        post(() -> {
            IAdEventListener<T> answered = listener.get();
            if (answered == null) {
                return;
            }
            if (!canFill(slot)) {
                answered.onAdError(noAd(slot));
                return;
            }
            answered.onAdReady(ad.get());
        });
    }

    public static void post(Runnable callbacks) {
        postDelayed(callbacks, 0);
    }

    public static void postDelayed(Runnable callbacks, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(callbacks, delay);
    }

    /** The ad: its label on a solid colour, with a close mark when onClose is given. */
    public static View view(Context context, String label, View.OnClickListener onClick,
                            View.OnClickListener onClose) {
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

    /** One loaded ad: its price, its state and the app's interaction listener. */
    public abstract static class Ad implements IAd<InteractionListener> {
        protected final MsAdSlot mSlot;
        protected InteractionListener mListener;
        private boolean mShown;
        private Dialog mDialog;

        protected Ad(MsAdSlot slot) {
            mSlot = slot;
        }

        /** The stand-in network sets no price on its ads. */
        @Override
        public ResultBean getData() {
            return new ResultBean("0");
        }

        /** Valid until shown. */
        @Override
        public boolean isAdValid() {
            return !mShown;
        }

        @Override
        public void setInteractionListener(InteractionListener listener) {
            mListener = listener;
        }

        @Override
        public void sendWinNotification(Map<String, Object> info) {
        }

        @Override
        public void sendLossNotification(Map<String, Object> info) {
        }

        /** Marks the ad shown and reports the exposure. */
        protected void shown() {
            mShown = true;
            post(() -> {
                if (mListener != null) {
                    mListener.onAdExposure();
                }
            });
        }

        protected void clicked() {
            if (mListener != null) {
                mListener.onAdClicked();
            }
        }

        /**
         * Shows the ad in a window over the activity (over the whole screen when fullScreen); a
         * click on it is reported as clicked (and closes it when closeOnClick), its close mark and
         * leaving the window close it. onClosed runs before the listener hears of the close.
         */
        protected void showDialog(Activity activity, String label, boolean fullScreen, boolean closeOnClick,
                                  Runnable onClosed) {
            mDialog = new Dialog(activity, fullScreen ? android.R.style.Theme_Material_Light_NoActionBar_Fullscreen
                    : android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            int size = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT
                    : Math.round(300 * activity.getResources().getDisplayMetrics().density);
            mDialog.setContentView(view(activity, label, v -> {
                clicked();
                if (closeOnClick) {
                    closeDialog();
                }
            }, v -> closeDialog()), new ViewGroup.LayoutParams(size, size));
            mDialog.setOnDismissListener(d -> {
                if (onClosed != null) {
                    onClosed.run();
                }
                if (mListener != null) {
                    mListener.onAdClosed();
                }
            });
            mDialog.show();
            shown();
        }

        /**
         * Plays the ad over the whole screen for PLAY_TIME, then runs onCompleted and closes it;
         * closed earlier by its close mark, it runs onSkipped.
         */
        protected void play(Activity activity, String label, Runnable onCompleted, Runnable onSkipped) {
            boolean[] completed = new boolean[1];
            showDialog(activity, label, true, false, () -> {
                if (!completed[0]) {
                    onSkipped.run();
                }
            });
            postDelayed(() -> {
                if (mDialog.isShowing()) {
                    completed[0] = true;
                    onCompleted.run();
                    closeDialog();
                }
            }, PLAY_TIME);
        }

        /** Closes the window, if it is still open. */
        protected void closeDialog() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
}
