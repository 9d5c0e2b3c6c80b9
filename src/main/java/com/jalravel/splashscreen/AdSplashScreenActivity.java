/*
 * Full-screen activity that shows the splash-ad layout. A static field holds the live instance so
 * that other code can close it through hide(). The field is set in onCreate and cleared in
 * onDestroy. As a result, hide() only has an effect between those two calls.
 */
package com.jalravel.splashscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.jalravel.R;

public class AdSplashScreenActivity extends Activity {

    private static final String TAG = "AdSplashScreenActivity";
    /**
     * Holds the most recently created instance and is null once that instance is destroyed.
     */
    private static AdSplashScreenActivity mAdActivity;

    private static final int AD_TIME_OUT = 16000;
    private FrameLayout mSplashContainer;
    private TTAdNative mTTAdNative;

    private boolean mIsExpress = false; //是否请求模板广告
    private String mCodeId = "887296998";
    private boolean mAdClose = false;
    private boolean mDismissDialog = false;

    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, AdSplashScreenActivity.class));
    }

    /**
     * The activity argument is ignored; the static instance is finished instead, and nothing
     * happens if none exists.
     */
    public static void hide(Activity activity) {
        if (mAdActivity != null) {
          mAdActivity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ad_launch_screen);
        // 窗口铺满屏幕
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mAdActivity = this;
        mSplashContainer = findViewById(R.id.splash_container);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdActivity = null;
    }

    private void showToast(String toast) {
        Toast.makeText(AdSplashScreenActivity.this, toast, Toast.LENGTH_LONG).show();
    }
}
