/*
 * Turns a native ad response into an in-app notice ad. Showing it builds a notification-style
 * dialog, fills it with the response's image, title and description, shows it, and registers the
 * dialog's views with the response so that clicks and exposure come back through this object's
 * callbacks. Dialog dismissals become close events, plus a skip event for a manual dismiss.
 * Exposure is reported at most once: right away if the container is laid out and visible,
 * otherwise from a global-layout listener. releaseAdapter removes any pending listener and
 * dismisses the dialog.
 */
package com.jaldavan.sdk.adapter.bqt.data;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.jaldavan.sdk.ad.data.ADXiluInnerNoticeAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluInnerNoticeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNoticeListener2;
import com.jaldavan.sdk.ad.widget.dialog.ADXiluInnerNoticeThirdPartyAdDialog2;
import com.jaldavan.sdk.adapter.bqt.R;

/**
 * <p>
 * 广告融合  百度浮窗通知广告业务实现类
 * </p>
 */
public class InnerNoticeAdInfo extends BaseAdInfo<ADXiluInnerNoticeAdListener, NativeResponse> implements
        ADXiluInnerNoticeAdInfo, NativeResponse.AdInteractionListener {
    /**
     * Created on the first successful show and cleared in releaseAdapter.
     */
    private ADXiluInnerNoticeThirdPartyAdDialog2 mAdDialog;
    private boolean isShown;
    /**
     * Stops onAdExpose from firing twice, even when exposure is checked from both the SDK callback
     * and the layout listener.
     */
    private boolean isExposeReported = false; // 标记曝光是否已上报
    private View container; // 广告容器
    /**
     * Kept so that releaseAdapter can detach the listener if exposure never became reportable.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener; //布局监听

    public InnerNoticeAdInfo(String adPositionId) {
        super(adPositionId);
    }

    @Override
    public void showInnerNoticeAd(Activity activity) {
        // Because hasShown is checked here, only the first valid call shows the ad and later calls
        // return without doing anything.
        if (activity == null || isReleased() || !isReady() || hasShown() || hasExpired() || null == getAdapterAdInfo()) {
            return;
        }
        // Set before the dialog is built, so a repeat call returns at the guard even if rendering
        // fails partway.
        isShown = true;
        mAdDialog = new ADXiluInnerNoticeThirdPartyAdDialog2(activity);
        container = mAdDialog.getNoticeAdContainer();
        mAdDialog.setNotificationListener(new ADXiluNoticeListener2() {

            @Override
            public void onAutoDismiss() {
                // 自动消失
                if (null != getAdListener()) {
                    getAdListener().onAdClose(InnerNoticeAdInfo.this);
                }
            }

            @Override
            public void onManuallyDismiss() {
                // 手动消失
                if (null != getAdListener()) {
                    // A manual dismiss reports a skip and then a close, while an automatic dismiss
                    // reports only a close.
                    getAdListener().onAdSkip(InnerNoticeAdInfo.this);
                    getAdListener().onAdClose(InnerNoticeAdInfo.this);
                }
            }
        });
        // 设置通知栏中的通知信息
        mAdDialog.render(getAdapterAdInfo().getImageUrl(),
                getAdapterAdInfo().getTitle(), getAdapterAdInfo().getDesc(), R.drawable.adxilu_baidu_platform_icon);
        mAdDialog.show(); // 显示通知栏
        // 注册广告视图的交互
        if (null != getAdapterAdInfo() && null != mAdDialog) {
            // Registration happens after show, and this object is passed as the interaction
            // listener so that the response's click and exposure callbacks land here.
            getAdapterAdInfo().registerViewForInteraction(mAdDialog.getNoticeAdContainer(),
                    mAdDialog.getClickViewListAll(), null, this);
        }
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public void adActReward(int i) {

    }

    @Override
    public void adActRewardSuccess() {

    }

    @Override
    public boolean hasExpired() {
        // Always false, so expiry never blocks showing.
        return false;
    }

    @Override
    public boolean isReady() {
        // Always true, so readiness in the show guard depends only on the other checks.
        return true;
    }

    @Override
    public void onAdClick() {
        // 广告点击
        if (null != getAdListener()) {
            getAdListener().onAdClick(this);
        }
        if (null != mAdDialog) {
            // The dialog is released after the click is forwarded to the listener.
            mAdDialog.release();
        }
    }

    /**
     * 单个广告曝光回调
     */
    @Override
    public void onADExposed() {
        if (isExposeReported) {
            return;
        }
        // The exposure callback alone is not enough: the container must also have a non-zero size
        // and be shown before exposure is reported.
        checkAndReportExpose();
    }

    @Override
    public void onADExposureFailed(int errorCode) {
        if (getAdListener() != null) {
            // The SDK's error code is passed through unchanged in the error.
            getAdListener().onAdFailed(new ADXiluError(errorCode, "浮窗广告渲染失败"));
        }
    }

    /**
     * 检测是否满足曝光条件并上报
     */
    private void checkAndReportExpose() {
        if (isExposeReported) {
            return;
        }
        View adBackground = container;
        if (adBackground == null) {
            return;
        }

        // For example, a container still measuring 0x0 before its first layout fails this check,
        // so reporting is deferred to the layout listener.
        if (adBackground.getWidth() > 0 && adBackground.getHeight() > 0 && adBackground.isShown()) {
            // 满足条件，上报曝光
            reportExpose();
        } else {
            // 不满足条件，设置监听
            // 创建布局监听
            mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Exposure may already have been reported from another path, so the listener
                    // detaches itself here instead of reporting again.
                    if (isExposeReported) {
                        // 已经上报过曝光，移除监听
                        ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
                        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                        }
                        return;
                    }

                    // 检查 View 是否满足曝光条件
                    if (container != null && container.getWidth() > 0 && container.getHeight() > 0 && container.isShown()) {
                        // 满足条件，上报曝光
                        ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
                        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                        }

                        // The listener is removed before reporting, so later layout passes no
                        // longer reach this code.
                        reportExpose(); // 上报曝光
                    }
                }
            };
            // 添加布局监听
            container.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        }
    }

    /**
     * 上报曝光
     */
    private void reportExpose() {
        if (isExposeReported) {
            return;
        }
        // The flag is set before the callback, so a re-entrant exposure during onAdExpose returns
        // early.
        isExposeReported = true;
        if (getAdListener() != null) {
            getAdListener().onAdExpose(this);
        }
    }

    @Override
    public void onAdUnionClick() {
        if (null != getAdListener()) {
            getAdListener().onAdClick(this);
        }
    }

    @Override
    public void releaseAdapter() {
        // Base cleanup runs first, then the view hooks and the dialog are torn down.
        super.releaseAdapter();
        if (null != container && null != mLayoutListener) {
            ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                // This only applies when the tree is still alive; a dead observer rejects listener
                // changes.
                viewTreeObserver.removeOnGlobalLayoutListener(mLayoutListener);
            }
        }
        mLayoutListener = null;
        if (null != mAdDialog) {
            // Dismissing here also covers a dialog that is still on screen when the ad is
            // released.
            mAdDialog.dismiss();
            mAdDialog = null;
        }
    }

    @Override
    public void onADStatusChanged() {

    }
}
