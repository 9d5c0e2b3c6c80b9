/*
 * Adapts a TTAdSdk express video ad to the app's draw-video interface. getMediaView builds a host
 * RelativeLayout once. setAdapterAdInfo installs an interaction listener whose onRenderSuccess
 * puts the rendered ad view into that host, and render asks the SDK to render. Click, show, video
 * and close events reach the app listeners on the main thread through mHandler. The show event
 * also stores the SDK's ECPM and starts a visibility check, so onAdExpose fires once and only when
 * the view has a size and is shown.
 */
package com.jaldavan.sdk.adapter.csj.data;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jaldavan.sdk.ad.data.ADXiluDrawVodAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodVideoListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.util.ADXiluPackageUtil;
import com.jaldavan.sdk.util.ADXiluViewUtil;

public class DrawVodAdInfo extends TTNativeExpressAdInfo<ADXiluDrawVodAdListener>
        implements ADXiluDrawVodAdInfo, TTNativeExpressAd.ExpressVideoAdListener {
    /**
     * Size of the host layout built in getMediaView; it is passed straight into its LayoutParams,
     * so the MATCH_PARENT and WRAP_CONTENT constants also work.
     */
    private int mHeight;
    private int mWidth;

    private ADXiluDrawVodVideoListener mVideoListener;
    /**
     * Guards onAdExpose so it fires at most once per instance, even if the SDK reports show again
     * or the layout listener runs after an immediate report.
     */
    private boolean isExposeReported = false;
    // 保存布局监听器引用以便移除
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    /**
     * Main-looper handler that carries the listener calls. releaseAdapter empties its queue and
     * nulls it, after which each callback path that checks it drops the event.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Host view handed to the app; it is created on the first getMediaView call with a non-null
     * container and reused after that.
     */
    private RelativeLayout mLayout;

    public DrawVodAdInfo(int width, int height, Activity activity, String codeId) {
        super(activity, codeId);
        this.mWidth = width;
        this.mHeight = height;
    }

    @Override
    public View getMediaView(ViewGroup adContainer) {
        ADXiluViewUtil.releaseClickTouchListener(adContainer);
        // Built only once: later calls return the same layout whatever container is passed, and
        // while every container so far was null the result is null.
        if (mLayout == null && adContainer != null) {
            mLayout = new RelativeLayout(adContainer.getContext());
            mLayout.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
        }
        return mLayout;
    }

    @Override
    public void setVideoListener(ADXiluDrawVodVideoListener videoListener) {
        // The listener is kept only when an ad object is already set, so this has to be called
        // after setAdapterAdInfo; an earlier call is ignored.
        if (getAdapterAdInfo() != null) {
            this.mVideoListener = videoListener;
            getAdapterAdInfo().setVideoAdListener(this);
        }
    }

    @Override
    public void render(ViewGroup adContainer) {
        // The rendered view arrives later through onRenderSuccess, which puts it into the host
        // layout.
        if (getAdapterAdInfo() != null) {
            getAdapterAdInfo().render();
        }
    }

    @Override
    public void onVideoLoad() {
        if (mHandler != null) {
            mHandler.post(() -> {
                if (mVideoListener != null) {
                    mVideoListener.onVideoLoad(this);
                }
            });
        }
    }

    @Override
    public void onVideoError(int errorCode, int extraCode) {
        if (mHandler != null) {
            mHandler.post(() -> {
                if (mVideoListener != null) {
                    // The extra code is folded into the message: codes 5 and 2 give an error with
                    // code 5 and message "extraCode : 2".
                    mVideoListener.onVideoError(this, new ADXiluError(errorCode, "extraCode : " + extraCode));
                }
            });
        }
    }

    @Override
    public void onClickRetry() {

    }

    @Override
    public void onVideoAdStartPlay() {
        if (mHandler != null) {
            mHandler.post(() -> {
                if (mVideoListener != null) {
                    mVideoListener.onVideoStart(this);
                }
            });
        }
    }

    @Override
    public void onProgressUpdate(long current, long duration) {

    }

    @Override
    public void onVideoAdContinuePlay() {

    }

    @Override
    public void onVideoAdPaused() {
        if (mHandler != null) {
            mHandler.post(() -> {
                if (mVideoListener != null) {
                    mVideoListener.onVideoPause(this);
                }
            });
        }
    }

    @Override
    public void onVideoAdComplete() {
        if (mHandler != null) {
            mHandler.post(() -> {
                if (mVideoListener != null) {
                    mVideoListener.onVideoComplete(this);
                }
            });
        }
    }

    @Override
    public void onCloseClick(View adView) {
        if (mHandler != null) {
            mHandler.post(() -> {
                if (getAdListener() != null) {
                    getAdListener().onAdClose(DrawVodAdInfo.this);
                }
            });
        }
    }

    @Override
    public void releaseAdapter() {
        // The base release runs first. Then the host layout loses its layout listener and leaves
        // its parent, and last the queued handler tasks are removed so no listener call runs after
        // release.
        super.releaseAdapter();
        mVideoListener = null;
        // The listener is unregistered through the host's observer only when the host exists;
        // mLayoutListener is cleared either way.
        if (mLayout != null && mLayoutListener != null) {
            ViewTreeObserver vto = mLayout.getViewTreeObserver();
            if (vto != null && vto.isAlive()) {
                vto.removeOnGlobalLayoutListener(mLayoutListener);
            }
            ADXiluViewUtil.removeSelfFromParent(mLayout);
            mLayout = null;
        }
        mLayoutListener = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void setExpressInteractionListener() {
        // Runs on every setAdapterAdInfo, so each new ad object gets its own interaction listener.
        if (getAdapterAdInfo() != null) {
            getAdapterAdInfo().setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View adView, int type) {
                    // getHandler reads the current field each time, so events arriving after
                    // releaseAdapter find null and are dropped.
                    if (getHandler(DrawVodAdInfo.this) != null) {
                        getHandler(DrawVodAdInfo.this).post(new Runnable() {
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
                public void onAdShow(View adView, final int type) {
                    if (getHandler(DrawVodAdInfo.this) != null) {
                        getHandler(DrawVodAdInfo.this).post(new Runnable() {
                            @Override
                            public void run() {
                                // 获取穿山甲SDK返回的实际ECPM并设置
                                if (getAdapterAdInfo() != null &&
                                    getAdapterAdInfo().getMediationManager() != null &&
                                    getAdapterAdInfo().getMediationManager().getShowEcpm() != null) {
                                    try {
                                        // The ECPM string is parsed, negatives become 0 and the
                                        // cast truncates toward zero, so "12.8" stores 12 and "-3"
                                        // stores 0. A parse error is printed and leaves the bid
                                        // unchanged, and the exposure check still runs.
                                        String ecpmStr = getAdapterAdInfo().getMediationManager().getShowEcpm().getEcpm();
                                        if (ecpmStr != null && !ecpmStr.isEmpty()) {
                                            double ecpmDouble = Double.parseDouble(ecpmStr);
                                            if (ecpmDouble < 0) {
                                                ecpmDouble = 0;
                                            }
                                            int ecpmCent = (int) ecpmDouble;
                                            setBidECPMCent(ecpmCent);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // 使用checkAndReportExpose方法，确保onAdExpose回调的准确性
                                checkAndReportExpose(adView);
                            }
                        });
                    }
                }

                @Override
                public void onRenderFail(View adView, final String msg, final int code) {
                    // Unlike the other events, a render failure raised on the main thread is
                    // reported at once. From another thread it is posted, and it is dropped if the
                    // handler is gone.
                    if (ADXiluPackageUtil.isMainThread()) {
                        if (getAdListener() != null) {
                            getAdListener().onRenderFailed(DrawVodAdInfo.this, new ADXiluError(code, msg));
                        }
                    } else {
                        if (getHandler(DrawVodAdInfo.this) != null) {
                            getHandler(DrawVodAdInfo.this).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getAdListener() != null) {
                                        getAdListener().onRenderFailed(DrawVodAdInfo.this, new ADXiluError(code, msg));
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onRenderSuccess(View adView, float width, float height) {
                    // The host is the layout from getMediaView, and the rendered ad fills it with
                    // MATCH_PARENT both ways.
                    ADXiluViewUtil.addAdViewToAdContainer(getLayout(DrawVodAdInfo.this), adView,
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                }
            });
        }
    }

    /**
     * Returns the live field, which is null once releaseAdapter has run.
     */
    public static Handler getHandler(DrawVodAdInfo drawVodAdInfo) {
        return drawVodAdInfo.mHandler;
    }

    /**
     * Returns the live host, which is null before getMediaView builds it and after release.
     */
    public static RelativeLayout getLayout(DrawVodAdInfo drawVodAdInfo) {
        return drawVodAdInfo.mLayout;
    }

    @Override
    public void setAdapterAdInfo(TTNativeExpressAd adapterAdInfo) {
        super.setAdapterAdInfo(adapterAdInfo);
        setExpressInteractionListener();
    }

    /**
     * 检查并上报onAdExpose曝光回调
     * 确保onAdExpose在view真正可见时才回调
     */
    private void checkAndReportExpose(View adView) {
        // Runs from the posted show task on the main thread; a repeated show event stops here, so
        // exposure is reported once.
        if (isExposeReported) {
            ADXiluLogUtil.d("CSJ_DrawVodAdInfo", "checkAndReportExpose: already reported, skip");
            return;
        }

        if (adView == null) {
            ADXiluLogUtil.d("CSJ_DrawVodAdInfo", "checkAndReportExpose: view is null");
            return;
        }

        // 检查View是否真正可见（有宽高）
        if (isViewVisible(adView)) {
            ADXiluLogUtil.d("CSJ_DrawVodAdInfo", "checkAndReportExpose: View already visible, report immediately");
            reportExpose();
        } else {
            ADXiluLogUtil.d("CSJ_DrawVodAdInfo", "checkAndReportExpose: View not visible yet, add ViewTreeObserver listener");
            // View还没有尺寸，添加OnGlobalLayoutListener监听
            mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 使用成员变量检查，避免重复check
                    if (isExposeReported) {
                        // 移除监听器
                        ViewTreeObserver vto = adView.getViewTreeObserver();
                        if (vto != null && vto.isAlive()) {
                            vto.removeOnGlobalLayoutListener(this);
                        }
                        return;
                    }

                    // Passes where the view is still zero-sized or hidden leave the listener
                    // registered and report nothing.
                    if (isViewVisible(adView)) {
                        ADXiluLogUtil.d("CSJ_DrawVodAdInfo", "ViewTreeObserver: View now visible, report expose");

                        // 移除监听器
                        ViewTreeObserver vto = adView.getViewTreeObserver();
                        if (vto != null && vto.isAlive()) {
                            vto.removeOnGlobalLayoutListener(this);
                        }

                        reportExpose();
                    }
                }
            };
            adView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        }
    }

    /**
     * 判断view是否可见（有宽高）
     */
    private boolean isViewVisible(View view) {
        // isShown also requires the view and every ancestor to be VISIBLE and attached to a
        // window, so a sized view inside a GONE parent is not counted.
        return view != null &&
               view.getWidth() > 0 &&
               view.getHeight() > 0 &&
               view.isShown();
    }

    /**
     * 上报曝光
     */
    private void reportExpose() {
        if (isExposeReported) {
            ADXiluLogUtil.d("CSJ_DrawVodAdInfo", "reportExpose: already reported, skip");
            return;
        }

        // The flag is set before the listener runs, so a re-entrant check from inside onAdExpose
        // cannot report twice.
        isExposeReported = true;
        ADXiluLogUtil.d("CSJ_DrawVodAdInfo", "reportExpose: calling onAdExpose");

        if (getAdListener() != null) {
            getAdListener().onAdExpose(this);
        }
    }

}
