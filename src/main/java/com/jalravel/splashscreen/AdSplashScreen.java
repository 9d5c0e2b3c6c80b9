/*
 * Shows a full-screen splash-ad dialog whose ad source comes from cached splash info, read when
 * the dialog is created. The cached channel picks a GDT or CSJ loader, and this dialog is set as
 * the loader's callback. The dialog closes only after two things have both happened: the ad has
 * ended (closed or failed) and dismiss() has been called. The flags mAdClose and mDismissDialog
 * record each half, and whichever arrives second closes the dialog.
 */
package com.jalravel.splashscreen;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.jalravel.R;
import com.jalravel.ad.AdInfo;
import com.jalravel.ad.IAdLoader;
import com.jalravel.ad.csj.CsjAdLoader;
import com.jalravel.ad.gdt.GdtAdLoader;
import com.jalravel.utils.PreferencesUtils;

import java.util.HashMap;

public class AdSplashScreen extends Dialog implements IAdLoader.ICallback {

    private static final String TAG = "AdSplashScreen";
    private Activity mContext;

    private static final int AD_TIME_OUT = 16000;
    private FrameLayout mSplashContainer;

    private boolean mIsExpress = false; //是否请求模板广告
    private String mCodeId = "887296998";
    /**
     * Becomes true on onADClosed or onFailed, and is also set at once when there is no ad to load.
     */
    private boolean mAdClose = false;
    /**
     * Becomes true once dismiss() has been asked for, so a later ad close or failure can finish
     * the dismissal.
     */
    private boolean mDismissDialog = false;

    public AdSplashScreen(Activity context) {
        this(context, R.style.SplashScreen_Fullscreen);
    }

    public AdSplashScreen(Activity context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ad_launch_screen);

        mSplashContainer = findViewById(R.id.splash_container);

        AdInfo adInfo = null;
        try {
            HashMap<String, Object> map = PreferencesUtils.getSplashAdInfo(mContext);
            // Both keys must be present; otherwise adInfo stays null and the ad counts as closed
            // at once.
            if (map != null && map.containsKey("code") && map.containsKey("channel")) {
                adInfo = new AdInfo();
                String channel = (String)map.get("channel");
                // Matching is exact and case-sensitive, so a value such as "GDT" leaves channel
                // null and the info is discarded below.
                if ("gdt".equals(channel)) {
                    adInfo.channel = AdInfo.AdChannel.GDT;
                } else if ("csj".equals(channel)) {
                    adInfo.channel = AdInfo.AdChannel.CSJ;
                } else if ("rh".equals(channel)) {
                    adInfo.channel = AdInfo.AdChannel.RH;
                }
                adInfo.code = (String)map.get("code");
                if (adInfo.channel == null) {
                    adInfo = null;
                }
            }
        } catch (Exception e) {
            // 读取失败时沿用已解析到的信息
        }
        if (adInfo != null) {
            adInfo.type = AdInfo.AdInfoType.SPLASH;
            adInfo.priority = 999; //只要有开屏广告信息，都尝试一遍
            adInfo.isExpress = false;
            // The size is fixed at 1080 by 1920 and does not depend on the device screen.
            adInfo.width = 1080;
            adInfo.height = 1920;

            // RH entries are accepted but nothing is loaded, so the ad counts as closed at once.
            if (adInfo.channel == AdInfo.AdChannel.RH) {
                // RH 渠道在这里不加载
                onADClosed();
            } else if (adInfo.channel == AdInfo.AdChannel.GDT) {
                // The GDT loader is handed the container and renders into it itself.
                GdtAdLoader adLoader = new GdtAdLoader(mContext);
                adLoader.setCallback(this);
                adLoader.loadSplashAd(adInfo, mSplashContainer, null);
            } else if (adInfo.channel == AdInfo.AdChannel.CSJ) {
                CsjAdLoader adLoader = new CsjAdLoader(mContext);
                adLoader.setCallback(this);
                // The CSJ loader gets only the ad info and no container.
                adLoader.loadAd(adInfo);
            }
        } else {
            onADClosed();   //不需要加载
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Example: if dismiss() runs while the ad is still showing, mAdClose is false and the dialog
     * stays open; the later onADClosed then sets mAdClose and calls back here, which closes it. If
     * the ad ended first, this call closes the dialog immediately.
     */
    public void dismiss() {
        mDismissDialog = true;
        if (mAdClose) {
            super.dismiss();
        }
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onRenderView(View view, int width, int height) {
        // The container is null until onCreate has run, so a view delivered before then is
        // dropped.
        if (mSplashContainer == null) {
            return;
        }
        // Clearing first keeps the container holding exactly one rendered ad view.
        mSplashContainer.removeAllViews();
        mSplashContainer.addView(view);
    }

    @Override
    public void onDisliked(int position, String value) {
    }

    @Override
    public void onFailed(String msg) {
        // A failure is handled like a close, so a failed ad never keeps the dialog open.
        mAdClose = true;
        if (mDismissDialog) {
            dismiss();
        }
    }

    @Override
    public void onADClosed() {
        mAdClose = true;
        if (mDismissDialog) {
            dismiss();
        }
    }
}
