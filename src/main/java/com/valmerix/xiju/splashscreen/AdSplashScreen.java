/*
 * Shows a full-screen dialog that loads a splash ad chosen from saved preferences, and closes only
 * after the ad has finished and the host has asked to dismiss it. onCreate reads the stored
 * channel and code and hands an AdInfo to the GDT or CSJ loader, with this dialog as the callback.
 * Missing settings, unknown settings or the RH channel mark the ad as closed at once. The loader
 * callbacks put the ad view in the container and set mAdClose, while dismiss sets mDismissDialog,
 * and whichever arrives second performs the real dismissal.
 */
package com.valmerix.xiju.splashscreen;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.valmerix.xiju.R;
import com.valmerix.xiju.ad.AdInfo;
import com.valmerix.xiju.ad.IAdLoader;
import com.valmerix.xiju.ad.csj.CsjAdLoader;
import com.valmerix.xiju.ad.gdt.GdtAdLoader;
import com.valmerix.xiju.utils.PreferencesUtils;

import java.util.HashMap;

public class AdSplashScreen extends Dialog implements IAdLoader.ICallback {
  private static final String TAG = "AdSplashScreen";
  private static final int AD_TIME_OUT = 16000;
  private FrameLayout mSplashContainer;
  private boolean mIsExpress = false;
  private String mCodeId = "YOUR_CSJ_CODE_ID";
  /**
   * True once the ad has closed or failed; dismiss checks it before actually closing the dialog.
   */
  private boolean mAdClose = false;
  private boolean mDismissDialog = false;
  private Activity mContext;

  public AdSplashScreen(@NonNull Activity context, @StyleRes int themeResId) {
    super(context, themeResId);
    mContext = context;
  }

  public AdSplashScreen(@NonNull Activity context) {
    this(context, R.style.SplashScreen_Fullscreen);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ad_launch_screen);
    mSplashContainer = findViewById(R.id.splash_container);

    // 加载开屏广告
    AdInfo adInfo = null;
    // Any exception while reading or casting the stored values is swallowed, so loading goes on
    // with whatever adInfo held at that point.
    try{
      HashMap map = PreferencesUtils.getSplashAdInfo(mContext);

      // Both keys must be present; otherwise adInfo stays null and the else branch below marks the
      // ad closed without loading anything.
      if (map != null && map.containsKey("code") && map.containsKey("channel")) {
        adInfo = new AdInfo();
        String channel = (String) map.get("channel");
        if ("gdt".equals(channel)) { //广点通 GDT
          adInfo.channel = AdInfo.AdChannel.GDT;
        } else if ("csj".equals(channel)) { //穿山甲 CSJ
          adInfo.channel = AdInfo.AdChannel.CSJ;
        } else if ("rh".equals(channel)) {
          adInfo.channel = AdInfo.AdChannel.RH;
        }
        adInfo.code = (String) map.get("code");
        // A channel string other than gdt, csj or rh leaves channel unset, so the whole info is
        // dropped.
        if (adInfo.channel == null) {
          adInfo = null;
        }
      }
    } catch (Exception e) {

    }

    if (adInfo != null) {
      adInfo.type = AdInfo.AdInfoType.SPLASH;
      adInfo.priority = 999;
      adInfo.isExpress = false;
      adInfo.width = 1080;
      adInfo.height = 1920;

      // RH has no loader in this branch, so it is handled like an ad that has already closed.
      if (adInfo.channel == AdInfo.AdChannel.RH) {
        onADClosed();
      } else if (adInfo.channel == AdInfo.AdChannel.GDT) {
        // GDT Channel
        GdtAdLoader gdtLoader = new GdtAdLoader(mContext);
        gdtLoader.setCallback(this);
        gdtLoader.loadSplashAd(adInfo, mSplashContainer, null);
      } else if (adInfo.channel == AdInfo.AdChannel.CSJ) {
        // CSJ
        CsjAdLoader csjLoader = new CsjAdLoader(mContext);
        csjLoader.setCallback(this);
        csjLoader.loadAd(adInfo);
      }
    } else {
      onADClosed();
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

  @Override
  public void dismiss() {
    // Example: if the host calls dismiss before the ad ends, only this flag is set; the later
    // onADClosed sees it and calls dismiss again, which now reaches super.dismiss.
    mDismissDialog = true;
    if (mAdClose)
      super.dismiss();
  }

  @Override
  public void onRenderView(View view, int width, int height) {
    if (mSplashContainer == null) return;

    mSplashContainer.removeAllViews();
    mSplashContainer.addView(view);
  }

  @Override
  public void onFailed(String msg) {
    mAdClose = true;
    if (mDismissDialog)
      dismiss();
  }

  @Override
  public void onADClosed() {
    mAdClose = true;
    if (mDismissDialog)
      dismiss();
  }

  @Override
  public void onADExposure() {

  }

  @Override
  public void onDisliked(int position, String reason) {

  }
}
