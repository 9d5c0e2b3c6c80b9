package com.jaldavan.sdk.adapter.gdt.data;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.jaldavan.sdk.ad.data.ADXiluInnerNoticeAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluInnerNoticeAdListener;
import com.jaldavan.sdk.adapter.gdt.R;

import java.util.Collections;

/**
 * <p>
 * 广告融合 优量汇浮窗通知广告业务实现类：自渲染广告画在屏幕顶部的通知浮窗里，展示一段时间后自动消失
 * </p>
 */
public class InnerNoticeAdInfo extends BaseAdInfo<ADXiluInnerNoticeAdListener, NativeUnifiedADData> implements
        ADXiluInnerNoticeAdInfo, NativeADEventListener {
    /**
     * 浮窗展示时长
     */
    private static final long SHOW_TIME = 5000;

    /**
     * Non-null only while the notice is up. The auto-close and ad-click paths test it so onAdClose
     * is not sent a second time after the notice is gone.
     */
    private Dialog mAdDialog;
    private boolean isShown;
    /**
     * Keeps onAdExpose to one call even if GDT reports exposure more than once.
     */
    private boolean isExposeReported = false;

    public InnerNoticeAdInfo(String adPositionId) {
        super(adPositionId);
    }

    @Override
    public void showInnerNoticeAd(Activity activity) {
        if (activity == null || isReleased() || !isReady() || hasShown() || hasExpired() || null == getAdapterAdInfo()) {
            return;
        }
        // Set before building the dialog so a second call returns early even if rendering below
        // throws.
        isShown = true;
        NativeUnifiedADData adData = getAdapterAdInfo();
        // Style and layout set the look. The window is then pinned to the top, full width, with
        // height wrapping the content.
        mAdDialog = new Dialog(activity, R.style.adxilu_gdt_notice_dialog);
        mAdDialog.setContentView(R.layout.adxilu_gdt_dialog_inner_notice_style);
        Window window = mAdDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        NativeAdContainer adContainer = mAdDialog.findViewById(R.id.adxilu_gdt_notice_ad_container);
        ((TextView) mAdDialog.findViewById(R.id.adxilu_gdt_tv_title)).setText(adData.getTitle());
        ((TextView) mAdDialog.findViewById(R.id.adxilu_gdt_tv_des)).setText(adData.getDesc());
        // The close button lives inside the dialog, so it can only fire while the dialog exists,
        // and onAdClose is sent without the mAdDialog check.
        mAdDialog.findViewById(R.id.adxilu_gdt_iv_close).setOnClickListener(v -> {
            // 手动关闭：先回调跳过，再回调关闭
            if (null != getAdListener()) {
                getAdListener().onAdSkip(InnerNoticeAdInfo.this);
                getAdListener().onAdClose(InnerNoticeAdInfo.this);
            }
            dismissDialog();
        });
        adData.setNativeAdEventListener(this);
        adData.bindAdToView(activity, adContainer, null,
                Collections.singletonList(mAdDialog.findViewById(R.id.adxilu_gdt_native_container)));
        adData.bindImageViews(Collections.singletonList((ImageView) mAdDialog.findViewById(R.id.adxilu_gdt_iv_image)), 0);
        mAdDialog.show();
        // 自动消失
        adContainer.postDelayed(() -> {
            if (null != mAdDialog && null != getAdListener()) {
                getAdListener().onAdClose(InnerNoticeAdInfo.this);
            }
            dismissDialog();
        }, SHOW_TIME);
    }

    @Override
    public void onADExposed() {
        if (isExposeReported) {
            return;
        }
        isExposeReported = true;
        if (null != getAdListener()) {
            getAdListener().onAdExpose(this);
        }
    }

    @Override
    public void onADClicked() {
        // A click while the notice shows reports click and then close. A click after it is
        // dismissed reports click only.
        if (null != getAdListener()) {
            getAdListener().onAdClick(this);
            if (null != mAdDialog) {
                getAdListener().onAdClose(this);
            }
        }
        // The notice goes away once the ad is opened.
        dismissDialog();
    }

    @Override
    public void onADError(AdError adError) {
        // Reported as a failure through onAdFailed, whereas NativeAdInfo reports the same callback
        // as a render failure.
        if (getAdListener() != null) {
            getAdListener().onAdFailed(new ADXiluError(adError.getErrorCode(), adError.getErrorMsg()));
        }
    }

    @Override
    public void onADStatusChanged() {
    }

    private void dismissDialog() {
        if (null != mAdDialog) {
            mAdDialog.dismiss();
            mAdDialog = null;
        }
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        // Clearing the dialog here also keeps the pending auto-close from sending onAdClose.
        dismissDialog();
        if (getAdapterAdInfo() != null) {
            getAdapterAdInfo().destroy();
            setAdapterAdInfo(null);
        }
    }
}
