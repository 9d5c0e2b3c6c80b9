package com.jaldavan.sdk.adapter.ks.data;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsContentPage;
import com.jaldavan.sdk.ad.data.ADXiluContentAllianceAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluContentAllianceAdListener;
import com.jaldavan.sdk.util.ADXiluViewUtil;

/**
 * Kuaishou content page of a content-alliance position: its view goes into the app's container,
 * or over the content of the activity it is opened in.
 */
public class ContentAllianceAdInfo extends BaseAdInfo<ADXiluContentAllianceAdListener, KsContentPage> implements ADXiluContentAllianceAdInfo {

    public ContentAllianceAdInfo(String platformPosId) {
        super(platformPosId);
    }

    /**
     * Returns null without a container or a loaded page; the view is built with the container's
     * context.
     */
    @Override
    public View getContentAllianceAdView(ViewGroup container) {
        if (container == null || getAdapterAdInfo() == null) {
            return null;
        }
        return getAdapterAdInfo().getView(container.getContext());
    }

    /**
     * Replaces what the container holds with the page's view.
     */
    @Override
    public void render(ViewGroup container) {
        ADXiluViewUtil.addAdViewToAdContainer(container, getContentAllianceAdView(container));
    }

    /**
     * Does nothing without an activity or a loaded page; the page view is added over the
     * activity's content, filling it both ways.
     */
    @Override
    public void openKSContentPage(Activity activity) {
        if (activity == null || getAdapterAdInfo() == null) {
            return;
        }
        activity.addContentView(getAdapterAdInfo().getView(activity),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
