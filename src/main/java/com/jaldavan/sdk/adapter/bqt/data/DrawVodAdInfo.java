/*
 * Wraps an express (template) draw-video ad response. getMediaView builds a RelativeLayout once;
 * it holds the SDK's express view with a close icon in the top-right corner, and this object is
 * registered as the interaction and dislike listener. render then asks the response to render.
 * Click, union click, render failure, close and dislike callbacks are posted to a main-thread
 * Handler before they reach the ad listener. Exposure is reported at most once, and only when the
 * wrapper layout is laid out and shown; a global layout listener waits otherwise. releaseAdapter
 * detaches the express view, removes that listener, cancels pending posts and nulls the handler.
 */
package com.jaldavan.sdk.adapter.bqt.data;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.jaldavan.sdk.ad.data.ADXiluDrawVodAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodVideoListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeVideoListener;
import com.jaldavan.sdk.ad.listener.ADXiluSingleClickListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.adapter.bqt.R;
import com.jaldavan.sdk.util.ADXiluDisplayUtil;
import com.jaldavan.sdk.util.ADXiluViewUtil;

/**
 * Draw视频模板广告信息
 */
public class DrawVodAdInfo extends BaseAdInfo<ADXiluDrawVodAdListener, ExpressResponse> implements ADXiluDrawVodAdInfo, ExpressResponse.ExpressInteractionListener,  ExpressResponse.ExpressDislikeListener {
    /**
     * Wrapper built on the first getMediaView call and returned by every later call; also the view
     * whose visibility decides exposure.
     */
    private RelativeLayout mLayout;
    /**
     * Express view taken from the response; null if there was no response or it returned none.
     */
    private View mAdView;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Keeps onAdExpose to a single call per instance.
     */
    private boolean isExposeReported = false;
    /**
     * Kept so releaseAdapter can unregister the layout listener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    public DrawVodAdInfo(String dspId) {
        super(dspId);
    }

    /**
     * Fixed values: this wrapper always reports itself as native express and never as video.
     */
    public boolean isNativeExpress() {
        return true;
    }

    public boolean isVideo() {
        return false;
    }


    @Override
    public View getMediaView(ViewGroup container) {
        // The container only supplies a Context; a later call with another container returns the
        // same layout.
        if (mLayout == null) {
            mLayout = new RelativeLayout(container.getContext());
            // The interaction and dislike listeners are registered only here, when the express
            // view is first fetched.
            if (mAdView == null && getAdapterAdInfo() != null) {
                getAdapterAdInfo().setInteractionListener(this);
                getAdapterAdInfo().setAdDislikeListener(this);
                mAdView = getAdapterAdInfo().getExpressAdView();
            }
            // Only a view with no layout params gets match-parent width and wrap-content height;
            // params it already has are kept.
            if (mAdView != null && mAdView.getLayoutParams() == null) {
                mAdView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The ad view is added only when the SDK returned one, since addView rejects null.
            if (mAdView != null) {
                mLayout.addView(mAdView);
            }

            // The close icon is 20dp square, placed 10dp from the top and right edges. It is added
            // after the ad view, so RelativeLayout draws it on top.
            ImageView close = new ImageView(container.getContext());
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ADXiluDisplayUtil.dp2px(20), ADXiluDisplayUtil.dp2px(20));
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeParams.topMargin = ADXiluDisplayUtil.dp2px(10);
            closeParams.rightMargin = ADXiluDisplayUtil.dp2px(10);
            close.setImageResource(R.drawable.adxilu_baidu_round_icon_close);
            mLayout.addView(close, closeParams);
            registerCloseView(close);
            // Tapping the icon posts onAdClose to the main thread; after release the null handler
            // makes it do nothing.
            close.setOnClickListener(new ADXiluSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getAdListener() != null) {
                                    getAdListener().onAdClose(DrawVodAdInfo.this);
                                }
                            }
                        });
                    }
                }
            });
        }
        return mLayout;
    }

    @Override
    public void render(ViewGroup adContainer) {
        // Does nothing before getMediaView has obtained an express view, or after release; the
        // adContainer argument is not used.
        if (mAdView != null && getAdapterAdInfo() != null) {
            getAdapterAdInfo().render();
        }
    }

    //===================================回调
    @Override
    public void onAdClick() {
        // Posting delivers the click on the main thread; the null check drops callbacks after
        // release.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getAdListener() != null) {
                        getAdListener().onAdClick(DrawVodAdInfo.this);
                    }
                }
            });
        }
    }

    @Override
    public void onAdExposed() {
        // 只有View真正可见时才上报曝光，否则通过ViewTreeObserver等待可见
        if (mHandler != null) {
            // Posted so the view state is read and the observer used on the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkAndReportExpose();
                }
            });
        }
    }

    /**
     * Same flow as in the banner wrapper, but it checks mLayout, so exposure waits for the whole
     * wrapper to be visible. It returns early if exposure was already reported or getMediaView was
     * never called.
     */
    private void checkAndReportExpose() {
        if (isExposeReported) {
            ADXiluLogUtil.d("BQT_DrawVodAdInfo checkAndReportExpose: already reported, skip");
            return;
        }

        if (mLayout == null) {
            ADXiluLogUtil.d("BQT_DrawVodAdInfo checkAndReportExpose: mLayout is null");
            return;
        }

        if (isViewVisible(mLayout)) {
            ADXiluLogUtil.d("BQT_DrawVodAdInfo checkAndReportExpose: View already visible, report immediately");
            reportExpose();
            return;
        }

        ADXiluLogUtil.d("BQT_DrawVodAdInfo checkAndReportExpose: View not visible yet, add ViewTreeObserver listener");
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // After exposure has been reported, a layout pass only removes the listener.
                if (isExposeReported) {
                    ViewTreeObserver observer = mLayout.getViewTreeObserver();
                    if (observer != null && observer.isAlive()) {
                        observer.removeOnGlobalLayoutListener(this);
                    }
                    return;
                }

                if (isViewVisible(mLayout)) {
                    ADXiluLogUtil.d("BQT_DrawVodAdInfo ViewTreeObserver: View now visible, report expose");
                    ViewTreeObserver observer = mLayout.getViewTreeObserver();
                    if (observer != null && observer.isAlive()) {
                        observer.removeOnGlobalLayoutListener(this);
                    }
                    reportExpose();
                }
            }
        };
        // mLayoutListener keeps the reference so releaseAdapter can remove the listener if
        // exposure never happened.
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    private boolean isViewVisible(View view) {
        if (view == null) return false;
        // Requires both dimensions above zero and View.isShown, which is true only when this view
        // and all its ancestors are visible and attached.
        return view.getWidth() > 0 && view.getHeight() > 0 && view.isShown();
    }

    private void reportExpose() {
        if (isExposeReported) {
            ADXiluLogUtil.d("BQT_DrawVodAdInfo reportExpose: already reported, skip");
            return;
        }
        // Set before the listener call, so any later or nested call is skipped.
        isExposeReported = true;
        ADXiluLogUtil.d("BQT_DrawVodAdInfo reportExpose: calling onAdExpose");
        if (getAdListener() != null) {
            getAdListener().onAdExpose(DrawVodAdInfo.this);
        }
    }

    /**
     * Successful render needs no listener event here.
     */
    @Override
    public void onAdRenderSuccess(View adView, float width, float height) {
    }

    @Override
    public void onAdRenderFail(View adView, String reason, int code) {
        // The SDK's code and reason are wrapped in an ADXiluError and delivered on the main
        // thread.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getAdListener() != null) {
                        getAdListener().onRenderFailed(DrawVodAdInfo.this, new ADXiluError(code, reason));
                    }
                }
            });
        }
    }

    @Override
    public void onAdUnionClick() {
        // A union click is reported as an ordinary onAdClick, the same as onAdClick above.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getAdListener() != null) {
                        getAdListener().onAdClick(DrawVodAdInfo.this);
                    }
                }
            });
        }
    }

    @Override
    public void onCloseClick(View closeView) {
        // Overrides the empty base hook and posts onAdClose on the main thread.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getAdListener() != null) {
                        getAdListener().onAdClose(DrawVodAdInfo.this);
                    }
                }
            });
        }
    }

    /**
     * Video listeners are accepted but not stored, so no video events are delivered.
     */
    @Override
    public void setVideoListener(ADXiluDrawVodVideoListener adXiluDrawVodVideoListener) {

    }

    public void setVideoListener(ADXiluNativeVideoListener adXiluNativeVideoListener) {

    }


    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        if (mAdView != null) {
            // The express view is removed from its parent (the wrapper) before the reference is
            // dropped.
            ADXiluViewUtil.removeSelfFromParent(mAdView);
            mAdView = null;
        }

        // The layout listener is removed only while the observer is alive; after this,
        // checkAndReportExpose would return early because mLayout is null.
        if (mLayout != null && mLayoutListener != null) {
            ViewTreeObserver viewTreeObserver = mLayout.getViewTreeObserver();
            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnGlobalLayoutListener(mLayoutListener);
            }
        }
        mLayoutListener = null;
        mLayout = null;

        if (mHandler != null) {
            // Cancels every pending post, so no queued callback reaches the listener after
            // release.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onDislikeItemClick(String s) {
        // Picking a dislike option closes the ad; the option text passed in is not used.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getAdListener() != null) {
                        getAdListener().onAdClose(DrawVodAdInfo.this);
                    }
                }
            });
        }
    }

    /**
     * Opening or closing the dislike window has no effect.
     */
    @Override
    public void onDislikeWindowShow() {

    }

    @Override
    public void onDislikeWindowClose() {

    }
}
