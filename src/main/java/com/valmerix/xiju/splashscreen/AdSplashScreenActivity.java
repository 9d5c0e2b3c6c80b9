/*
 * Hosts a CSJ splash ad in its own full-screen activity, opened with show and closed with hide.
 * onCreate records the running instance in a static field, which hide uses and onDestroy clears,
 * and finds the container that holds the ad view. loadSplashAd builds an AdSlot, requests a splash
 * ad through mTTAdNative, and puts the returned view into the container. It also attaches
 * listeners that log and toast ad and download events, and the error, timeout and countdown-end
 * callbacks set mAdClose.
 */
package com.valmerix.xiju.splashscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.valmerix.xiju.R;
import com.valmerix.xiju.utils.UIUtils;

public class AdSplashScreenActivity extends Activity{
  private static final String TAG = "AdSplashScreenActivity";
  private static final int AD_TIME_OUT = 16000;
  /**
   * Static reference to the live instance so the static hide can finish it; null when no instance
   * is running.
   */
  private static AdSplashScreenActivity mAdActivity = null;
  private FrameLayout mSplashContainer;
  private TTAdNative mTTAdNative;
  private boolean mIsExpress = false;
  private String mCodeId = "YOUR_CSJ_CODE_ID";
  private boolean mAdClose = false;
  private boolean mDismissDialog = false;

  public static void show(Activity activity) {
    Intent intent = new Intent(activity, AdSplashScreenActivity.class);
    activity.startActivity(intent);
  }

  public static void hide(Activity activity) {
    if (mAdActivity != null) mAdActivity.finish();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ad_launch_screen);
    // Sets the window to match its parent in both directions so the ad container can cover the
    // screen.
    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

    mAdActivity = this;

    mSplashContainer = findViewById(R.id.splash_container);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cleared so hide does nothing once this instance is gone, and so the static field does not
    // keep the destroyed activity reachable.
    mAdActivity = null;
  }

  private void loadSplashAd() {
    //step4:创建开屏广告请求参数AdSlot,具体参数含义参考文档
    AdSlot adSlot = null;
    // With mIsExpress at its initial false value the plain branch is used; the template branch
    // also sizes the expected ad view in dp from the screen.
    if (mIsExpress) {
      //个性化模板广告需要传入期望广告view的宽、高，单位dp，
      float expressViewWidth = UIUtils.getScreenWidthDp(this);
      float expressViewHeight = UIUtils.getHeight(this);
      adSlot = new AdSlot.Builder()
              .setCodeId(mCodeId)
              //模板广告需要设置期望个性化模板广告的大小,单位dp,代码位是否属于个性化模板广告，请在穿山甲平台查看
              .setSupportDeepLink(true)
              .setImageAcceptedSize(1080, 1920)
              .setExpressViewAcceptedSize(expressViewWidth,expressViewHeight)
              .build();
    } else {
      UIUtils.getHeight(this);
      // Requests images at 1080 by 1920 with deep-link support, the same size AdSplashScreen puts
      // into its AdInfo.
      adSlot = new AdSlot.Builder()
              .setCodeId(mCodeId)
              .setSupportDeepLink(true)
              .setImageAcceptedSize(1080, 1920)
              .build();
    }

    // step5:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
    mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
      // onError and onTimeout both mark the ad closed; AD_TIME_OUT, 16000, is passed as the last
      // argument of the request as its timeout.
      @MainThread
      @Override
      public void onError(int i, String message) {
        Log.d(TAG, String.valueOf(message));
        showToast(message);
        mAdClose = true;
        if (mDismissDialog)
          ;
      }

      @MainThread
      @Override
      public void onTimeout() {
        showToast("开屏广告加载超时");
        mAdClose = true;
        if (mDismissDialog)
          ;
      }

      @MainThread
      @Override
      public void onSplashAdLoad(TTSplashAd ad) {
        Log.d(TAG, "开屏广告请求成功");
        // A null ad ends handling here, with no listeners attached and mAdClose left unchanged.
        if (ad == null) {
          return;
        }
        //获取SplashView
        View view = ad.getSplashView();
        // The view is swapped in only when both it and the container exist; removeAllViews leaves
        // a single ad view in the container.
        if (view != null && mSplashContainer != null) {
          mSplashContainer.removeAllViews();
          //把SplashView 添加到ViewGroup中
          mSplashContainer.addView(view);
        }

        //设置SplashView的交互监听器
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
          @Override
          public void onAdClicked(View view, int type) {
            Log.d(TAG, "onAdClicked");
            showToast("开屏广告点击");
          }

          @Override
          public void onAdShow(View view, int type) {
            Log.d(TAG, "onAdShow");
            showToast("开屏广告展示");
          }

          @Override
          public void onAdSkip() {
            Log.d(TAG, "onAdSkip");
            showToast("开屏广告跳过");
          }

          @Override
          public void onAdTimeOver() {
            Log.d(TAG, "onAdTimeOver");
            showToast("开屏广告倒计时结束");
            // The end of the countdown is the only interaction event that marks the ad closed;
            // click, show and skip events only log and toast.
            mAdClose = true;
            if (mDismissDialog)
              ;
          }
        });
        // 下载类广告
        if(ad.getInteractionType() == 4){
          // The download listener is attached only for the interaction type that the comment above
          // marks as download ads.
          ad.setDownloadListener(new TTAppDownloadListener() {
            // Per-listener flag so the downloading toast appears on the first active callback
            // only, not on every later progress update.
            boolean hasShow = false;
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
              if (!hasShow) {
                showToast("下载中...");
                hasShow = true;
              }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
              // Pause and failure show a toast on every callback, unlike the one-time downloading
              // message.
              showToast("下载暂停...");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
              showToast("下载失败...");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
          });
        }
      }
    }, AD_TIME_OUT);
  }

  /**
   * Shared by all the listeners; uses this activity as the context and the long duration.
   */
  private void showToast(String msg) {
    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
  }
}
