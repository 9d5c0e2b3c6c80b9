package com.jaldavan.sdk.adapter.bqt.data;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterSizeReporter;
import com.jaldavan.sdk.ad.data.ADXiluNativeFeedAdInfo;
import com.jaldavan.sdk.ad.entity.ADXiluActionType;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeVideoListener;
import com.jaldavan.sdk.util.ADXiluViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 信息流自渲染广告信息：媒体用标题、描述、图片自己布局，注册视图后由百度上报点击和曝光（曝光只上报一次）
 */
public class NativeAdInfo extends BaseAdInfo<ADXiluNativeAdListener, NativeResponse> implements ADXiluNativeFeedAdInfo,
        NativeResponse.AdInteractionListener {

    /**
     * Set on the first exposure callback and never reset, not even by releaseAdapter, so listeners
     * hear one expose per instance however often Baidu calls back.
     */
    private boolean isExposeReported = false;

    /**
     * @param isMute       自渲染广告不提供视频视图，这里不使用
     * @param sizeReporter 自渲染广告的尺寸由媒体的布局决定，这里不使用
     */
    public NativeAdInfo(String platformPosId, boolean isMute, ADXiluAdapterSizeReporter sizeReporter) {
        super(platformPosId);
    }

    @Override
    public String getTitle() {
        return getAdapterAdInfo() != null ? getAdapterAdInfo().getTitle() : null;
    }

    @Override
    public String getDesc() {
        return getAdapterAdInfo() != null ? getAdapterAdInfo().getDesc() : null;
    }

    @Override
    public String getImageUrl() {
        return getAdapterAdInfo() != null ? getAdapterAdInfo().getImageUrl() : null;
    }

    @Override
    public List<String> getImageUrlList() {
        // Holds at most the one main image. The list is empty when there is no ad or no image URL,
        // and a new list is built on each call.
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(getImageUrl())) {
            list.add(getImageUrl());
        }
        return list;
    }

    @Override
    public String getIconUrl() {
        return getAdapterAdInfo() != null ? getAdapterAdInfo().getIconUrl() : null;
    }

    // 2 = app download, -1 = other
    @Override
    public int getActionType() {
        if (getAdapterAdInfo() != null
                && getAdapterAdInfo().getAdActionType() == NativeResponse.ACTION_TYPE_APP_DOWNLOAD) {
            return ADXiluActionType.DOWNLOAD;
        }
        return -1;
    }

    @Override
    public String getCtaText() {
        // With no ad, the action type is -1 and the button text passed along is null.
        return ADXiluActionType.getActionTex(getActionType(),
                getAdapterAdInfo() != null ? getAdapterAdInfo().getActButtonString() : null);
    }

    /**
     * A video ad is drawn from its cover picture (getImageUrl), so there is no media view.
     */
    @Override
    public boolean hasMediaView() {
        return false;
    }

    @Override
    public View getMediaView(ViewGroup container) {
        return null;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }

    @Override
    public void setVideoListener(ADXiluNativeVideoListener listener) {

    }

    /**
     * The container is always one of the views that report a click.
     */
    @Override
    public void registerViewForInteraction(ViewGroup container, View... clickViews) {
        // Runs before the ad check, so this happens even when nothing gets registered.
        ADXiluViewUtil.releaseClickTouchListener(container, clickViews);
        if (getAdapterAdInfo() == null) {
            return;
        }
        List<View> viewList = new ArrayList<>();
        // A null varargs array is allowed; the container alone then takes clicks.
        if (clickViews != null) {
            viewList.addAll(Arrays.asList(clickViews));
        }
        viewList.add(container);
        // This object is the interaction listener, so Baidu's click, exposure and close callbacks
        // arrive in the methods below.
        getAdapterAdInfo().registerViewForInteraction(container, viewList, null, this);
    }

    //===================================回调
    @Override
    public void onAdClick() {
        if (getAdListener() != null) {
            getAdListener().onAdClick(this);
        }
    }

    @Override
    public void onAdUnionClick() {
        // Union clicks reach the listener as ordinary clicks.
        onAdClick();
    }

    @Override
    public void onADExposed() {
        if (isExposeReported) {
            return;
        }
        isExposeReported = true;
        if (getAdListener() != null) {
            getAdListener().onAdExpose(this);
        }
    }

    @Override
    public void onADExposureFailed(int reason) {

    }

    @Override
    public void onADStatusChanged() {

    }

    @Override
    public void adActReward(int type) {

    }

    @Override
    public void adActRewardSuccess() {

    }

    @Override
    public void onCloseClick(View closeView) {
        if (getAdListener() != null) {
            getAdListener().onAdClose(this);
        }
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        // Drops the Baidu response, so the getters then return null and registerViewForInteraction
        // registers nothing.
        setAdapterAdInfo(null);
    }
}
