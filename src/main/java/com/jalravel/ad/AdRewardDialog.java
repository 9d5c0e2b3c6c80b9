/*
 * Shows a modal dialog that explains a reward task and offers a rewarded video. It can also carry
 * a bottom ad, either as a web page or as a native AdView. The static show method builds the
 * dialog on the UI thread. onCreate wires the buttons and posts message 1 to the handler, which
 * redraws the text, title and button state from mType, mText and mReward. The bottom ad is set up
 * in two steps: a web ad is created and loaded in onCreate, while a native ad waits for the first
 * window focus so that its container has a measured size. Tapping the reward button loads a
 * rewarded video through a channel loader, and its reward callback asks the native module to grant
 * points and turns the dialog into the success view.
 */
package com.jalravel.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;
import com.jalravel.R;
import com.jalravel.ad.bd.BdAdLoader;
import com.jalravel.ad.gdt.GdtAdLoader;
import com.jalravel.exposed.NativeExposedModule;
import com.jalravel.tbs.utils.X5WebView;
import com.jalravel.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AdRewardDialog extends Dialog {
    /**
     * Modes passed to show. updateView sets visibility per mode, and TYPE_REWARD_FINISHED has no
     * branch there, so the layout's own visibility stays for it.
     */
    public static final int TYPE_RULE = 1;
    public static final int TYPE_ICE = 2;
    public static final int TYPE_SUCCESS = 3;
    public static final int TYPE_REWARD_FINISHED = 4;
    private int mType;
    private String mText;
    private AdInfo mBottomAd;
    private AdRewardInfo mReward;
    private View mAdBottomLayoutGroup;
    private View mAdBg;
    /**
     * Built while the dialog is constructed inside runOnUiThread, so it runs on the main looper.
     * Message 1 redraws through updateView, and message 2 hides the ad background once the native
     * ad has rendered.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateView();
                    break;
                case 2:
                    mAdBg.setVisibility(View.INVISIBLE);
                    break;
            }
        }

    };
    private View mPlaceView;
    private Button mRewardBtn;
    private String mRewardBtnTitle;

    /**
     * Static fields, so each show call overwrites both with the latest activity and dialog.
     */
    private static WeakReference<Activity> mActivity;
    private static Dialog mAdDialog;

    public interface Callback {
        void onClose(int type);
    }

    public static void show(final Activity activity, final int type,
                            final String text,
                            final AdInfo bottomAd,
                            final AdRewardInfo reward,
                            final Callback callback
                            ) {

        if (activity == null) {
            return;
        }

        mActivity = new WeakReference<Activity>(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing activity should not host a new window, so no dialog is created then.
                if (!activity.isFinishing()) {
                    mAdDialog = new AdRewardDialog(activity,type,text,bottomAd,reward,callback);

                    if (!mAdDialog.isShowing()) {
                        mAdDialog.show();
                    }
                }
            }
        });
    }

    private Activity mContext;
    private Callback mCallback;

    public AdRewardDialog(Activity context,
                          int type,
                          String text,
                          AdInfo bottomAd,
                          AdRewardInfo reward,
                          Callback callback) {
        super(context, R.style.MyTheme_CustomDialog_WebViewDialog);
        this.mContext = context;
        this.mCallback = callback;
        mType = type;
        mText = text;
        mBottomAd = bottomAd;
        mReward = reward;
        // Default button label, replaced by the reward's own title when the reward carries one.
        mRewardBtnTitle = "观看视频获得积分奖励";

        if (reward != null) {
            if (reward.rewardTitle != null) {
                mRewardBtnTitle = reward.rewardTitle;
            }
        }
    }

    private TextView mTitleView;
    private TextView mTextView;
    private Button  mSubmitBtn;
    private FrameLayout mBottomAdLayout;
    private AdView mAdView;
    private X5WebView mWebView;
    private Group mGroupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_dialog);
        // Taps outside the dialog do not close it; the close, submit and reward buttons handle
        // closing.
        setCanceledOnTouchOutside(false);

        mTitleView = findViewById(R.id.title);
        mTextView = findViewById(R.id.text);
        mRewardBtn = findViewById(R.id.btn);
        mRewardBtn.setText(mRewardBtnTitle);
        mBottomAdLayout = findViewById(R.id.webview_layout);
        mAdBottomLayoutGroup = findViewById(R.id.ad_layout_group);
        mAdBg = findViewById(R.id.ad_bg);

        // Closing this way does not notify mCallback.
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdRewardDialog.this.dismiss();
            }
        });

        mSubmitBtn = findViewById(R.id.submit_btn);

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the rule mode reports back through the callback before dismissing.
                if (mType == TYPE_RULE) {
                    if (mCallback != null) {
                        mCallback.onClose(TYPE_RULE);
                    }
                }

                AdRewardDialog.this.dismiss();
            }
        });

        mPlaceView = findViewById(R.id.place2);
        mGroupView = findViewById(R.id.group1);


        mRewardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once today's reward limit is reached, the button only closes the dialog.
                // Otherwise the button is disabled until the video fails, closes or completes,
                // which blocks repeated loads from quick taps.
                if (mReward != null && mReward.rewardFinished) {
                    AdRewardDialog.this.dismiss();
                }
                else {
                    mRewardBtn.setEnabled(false);
                    showRewardAd(mReward.channel, mReward.code);
                }
            }
        });

        try {
            // Build.VERSION.SDK is a string, so it is parsed; any failure just skips the hardware
            // acceleration flag.
            int sdkVersion = Integer.parseInt(Build.VERSION.SDK);

            if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                );
            }
        } catch (Exception ignored) {
        }

        // The first render goes through the handler, so updateView runs after onCreate returns, on
        // the same looper.
        mHandler.sendEmptyMessage(1);

        // The bottom area shows only when an ad was passed. initBottomAd builds the web case now,
        // while native ads wait for loadBottomAd.
        if (mBottomAd != null) {
            mAdBottomLayoutGroup.setVisibility(View.VISIBLE);
            initBottomAd();
        }
        else {
            mAdBottomLayoutGroup.setVisibility(View.GONE);
        }
    }

    private void initBottomAd() {
        if (mBottomAd == null) {
            return;
        }
        if (mBottomAd.type == AdInfo.AdInfoType.WEB) {
            mWebView = new X5WebView(mContext);
            mBottomAdLayout.addView(mWebView);

            mWebView.setLayoutParams(new FrameLayout.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT));

            initWebView(mBottomAd.code);
        }
    }
    /**
     * Limits loadBottomAd to the first focus gain, when the container already has its laid-out
     * size.
     */
    boolean mFirstFocus = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(mFirstFocus){
            mFirstFocus = false;
            loadBottomAd();
        }
    }

    private void loadBottomAd() {
        if (mBottomAd == null) {
            return;
        }

        if (mBottomAd.type == AdInfo.AdInfoType.WEB) {
            // WEB 视图初始化好就加载
        }
        else {
            // A previous AdView, for example one left from before a rewarded video closed, is
            // destroyed before a new one is added.
            if (mAdView != null) {
                mAdView.destory();
                mAdView = null;
            }

            // The container's pixel size is converted to dp and stored on the AdInfo. AdView reads
            // these values when it computes the height it reports.
            float w = mBottomAdLayout.getWidth();
            float h = mBottomAdLayout.getHeight();

            mBottomAd.width = UIUtils.px2dip(mContext, w);
            mBottomAd.height = UIUtils.px2dip(mContext,h);


            mAdView = new AdView(mContext);

            mAdView.setBackgroundColor(Color.TRANSPARENT);
            mAdView.setAdInfo(mBottomAd);
            mBottomAdLayout.addView(mAdView);

            mAdView.setLayoutParams(new FrameLayout.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT));

            mAdView.loadAd(mContext);
            // When the ad renders, message 2 hides the placeholder background.
            mAdView.setCallback(new AdView.ICallback() {
                @Override
                public void onRenderView() {
                    mHandler.sendEmptyMessage(2);
                }
            });
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Errors from releasing the ad loader are swallowed so that detaching always completes.
        try {
            if (mAdView != null) {
                mAdView.destory();
            }
        } catch (Exception e) {
            // ignore
        }

    }

    /**
     * Rebuilds the content for the current mode. It runs again after a reward, so the same dialog
     * turns into the success view.
     */
    private void updateView() {
        if (mType == AdRewardDialog.TYPE_RULE) {
            mGroupView.setVisibility(View.GONE);
            mPlaceView.setVisibility(View.GONE);
            mTitleView.setVisibility(View.VISIBLE);

            mTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            mSubmitBtn.setText("立即前往");
            mTitleView.setText("任务规则");
        }
        else if (mType == AdRewardDialog.TYPE_ICE) {
            mGroupView.setVisibility(View.GONE);
            mPlaceView.setVisibility(View.GONE);
            mTitleView.setVisibility(View.GONE);
        }
        else if (mType == AdRewardDialog.TYPE_SUCCESS) {
            mGroupView.setVisibility(View.VISIBLE);
            mPlaceView.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.GONE);
        }

        // With no reward the button is hidden; this is how the success view drops the button after
        // handleOnReward clears mReward.
        if (mReward == null) {
            mRewardBtn.setVisibility(View.GONE);
        }
        else {
            if (mReward != null) {
                if (mReward.rewardFinished) {
                    mRewardBtn.setText("今日视频积分已达上限");
                }
            }
        }

        // mText is parsed as HTML, so tags in it format the body text.
        Spanned spannedDesc = Html.fromHtml(mText);
        mTextView.setText(spannedDesc);
    }

    /// webview初始化设置
    private void initWebView(String url) {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning false keeps every navigation inside this WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView arg0, String arg1) {
                super.onPageFinished(arg0, arg1);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            IX5WebChromeClient.CustomViewCallback callback;
            View myVideoView;
            View myNormalView;

            @Override
            public boolean onJsAlert(WebView webView, String s, String s1,
                                     JsResult jsResult) {
                return super.onJsAlert(null, s, s1, jsResult);
            }

            @Override
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2,
                                       JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            // 播放网络视频时全屏会被调用的方法
            @Override
            public void onShowCustomView(View view,
                                         IX5WebChromeClient.CustomViewCallback callback) {
                // For fullscreen video, the view with id web_filechooser is removed from its
                // parent and the video view takes its place. Both views are kept so that
                // onHideCustomView can swap them back.
                FrameLayout normalView = findViewById(R.id.web_filechooser);
                ViewGroup viewGroup = (ViewGroup) normalView.getParent();
                viewGroup.removeView(normalView);
                viewGroup.addView(view);
                myVideoView = view;
                myNormalView = normalView;
                this.callback = callback;
            }

            // 视频播放退出全屏会被调用的
            @Override
            public void onHideCustomView() {
                // The player is told the custom view is gone before the normal view is put back.
                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;
                }
                if (myVideoView != null) {
                    ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                    viewGroup.removeView(myVideoView);
                    viewGroup.addView(myNormalView);
                }
            }

        });
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
            }
        });

        // Turns on JavaScript, DOM storage, app cache, geolocation and zoom, with storage paths in
        // private app directories.
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);

        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(mContext.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(mContext.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(mContext.getDir("geolocation", 0)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);


        // Only the time spent in the loadUrl call is logged, not the full page load.
        long t2 = System.currentTimeMillis();
        mWebView.loadUrl(url);
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - t2));
        CookieSyncManager.createInstance(mContext);
        CookieSyncManager.getInstance().sync();

        // A transparent background lets the dialog's own background show through the page.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getBackground().setAlpha(0);
    }

    /**
     * Called from the rewarded video's onReward. The grant request is sent with the reward code,
     * and only an err entry in the reply is shown, as a toast. The view switches to success at
     * once, without waiting for the reply.
     */
    private void handleOnReward() {
        if (mReward == null) {
            return;
        }

        NativeExposedModule.requestTaskRawerd("taskRawerd", mReward.code, new NativeExposedModule.IResponseCallback() {
            @Override
            public void onResponse(HashMap data) {
                if (data == null) {
                    return;
                }

                if (data.containsKey("err")) {
                    String err = (String)data.get("err");
                    Toast.makeText(mContext, err, Toast.LENGTH_LONG).show();
                }
            }
        });

        // mReward is read for the coin count before it is cleared; with rewardCoin 20, the text
        // reports 20 points gained.
        mText = "恭喜获得" + mReward.rewardCoin + "积分";
        mType = TYPE_SUCCESS;
        mReward = null;
        mHandler.sendEmptyMessage(1);
    }

    public void showRewardAd(AdInfo.AdChannel channel, String code) {
        IAdLoader loader = null;

        // Only GDT and BAIDU loaders are built here; for any other channel the method returns
        // without loading.
        switch (channel) {
            case GDT:
                loader = new GdtAdLoader(mContext);
                break;
            case BAIDU:
                loader = new BdAdLoader(mContext);
                break;
            default:
        }

        if (loader == null) {
            return;
        }
        loader.setCallback(new IAdLoader.IRewardCallback() {
            @Override
            public void onRenderView(View v, int w, int h) {

            }

            @Override
            public void onFailed(String error) {
                // A failure re-enables the button and shows a try-later toast.
                mRewardBtn.setEnabled(true);
                Toast.makeText(mContext, "暂时没有激励视频，请稍后再试！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDisliked(int type, String desc) {

            }

            @Override
            public void onADClosed() {
                // After the video closes, the native bottom ad is reloaded through loadBottomAd,
                // which replaces the old AdView.
                mRewardBtn.setEnabled(true);
                loadBottomAd();
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onReward() {
                handleOnReward();
            }

            @Override
            public void onVideoComplete() {
                mRewardBtn.setEnabled(true);
            }
        });

        // A fresh AdInfo of type REWARD carries only the channel and code to the loader.
        AdInfo ad = new AdInfo();
        ad.type = AdInfo.AdInfoType.REWARD;
        ad.channel = channel;
        ad.code = code;

        loader.loadAd(ad);
    }
}
