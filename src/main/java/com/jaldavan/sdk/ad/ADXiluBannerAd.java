package com.jaldavan.sdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.ad.widget.ADXiluInterceptContainer;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.base.BaseXiluAd;

/**
 * 横幅广告：展示在媒体给的父布局里，广告位开启强制刷新时按配置的间隔自动换一条
 */
public class ADXiluBannerAd extends BaseXiluAd<ADXiluBannerAdListener> {
    /**
     * Created once and kept for every refresh. It is null when the activity is null, so
     * getContainer() can return null.
     */
    private final ADXiluInterceptContainer mContainer;
    private boolean mFirstRequest = true;

    /**
     * @param parent 横幅广告的父布局
     */
    public ADXiluBannerAd(Activity activity, ViewGroup parent) {
        super(activity);
        mContainer = activity != null ? new ADXiluInterceptContainer(activity) : null;
        // The container fills the parent's width and wraps its height, so it takes the height of
        // whatever banner is rendered into it.
        if (parent != null && mContainer != null) {
            parent.addView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public String getAdType() {
        return "banner";
    }

    public ViewGroup getContainer() {
        return mContainer;
    }

    @Override
    public void loadAd(String posId, int count) {
        // A load started by the host resets the flag, so firstRequest() stays true until the next
        // automatic refresh.
        mFirstRequest = true;
        super.loadAd(posId, count);
    }

    /**
     * 是否是媒体发起的请求；自动刷新时为 false
     */
    public boolean firstRequest() {
        return mFirstRequest;
    }

    /**
     * 自动刷新：沿用当前的加载器再请求一条
     */
    public void refreshAd(String posId) {
        // A refresh reuses the loader from an earlier loadAd, so it does nothing before the first
        // load or after release.
        if (isReleased() || getAdLoader() == null) {
            return;
        }
        ADXiluLogUtil.d("BannerAd refresh, posId=" + posId);
        // The flag is set before the request so that callbacks for this load already see false.
        mFirstRequest = false;
        getAdLoader().loadAd(posId, 1);
    }
}
