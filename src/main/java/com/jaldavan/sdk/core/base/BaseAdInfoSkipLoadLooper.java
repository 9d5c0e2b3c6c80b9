/*
 * Adds skip handling to the single-ad load loop, so a skip event is forwarded to the app listener
 * at most once for each ad status.
 */
package com.jaldavan.sdk.core.base;

import android.os.Handler;

import com.jaldavan.sdk.ad.data.ADXiluAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluAdInfoSkipListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.model.SkipAdStatus;
import com.jaldavan.sdk.util.ADXiluAdUtil;

public abstract class BaseAdInfoSkipLoadLooper<K extends SkipAdStatus, T extends ADXiluAdInfo, R extends ADXiluAdInfoSkipListener<T>, E extends IBaseXiluAd<R>> extends BaseAdInfoLoadLooper<K, T, R, E> implements ADXiluAdInfoSkipListener<T> {
    public BaseAdInfoSkipLoadLooper(E ad, Handler defaultTimeOutHandler) {
        super(ad, defaultTimeOutHandler);
    }

    @Override
    public void onAdSkip(T element) {
        SkipAdStatus adStatus = (SkipAdStatus) getAdStatus(element);
        // The skip flag is set before the callback, so a repeated onAdSkip for the same status is
        // dropped. Subclasses can suppress forwarding through isSkipIgnored.
        if (element != null && getAdStatusMap() != null && adStatus != null && !adStatus.isAdSkip() && !isSkipIgnored(adStatus)) {
            adStatus.setAdSkip(true);
            ADXiluLogUtil.d("TRACE_CLOSE BaseAdInfoSkipLoadLooper.onAdSkip called, skip reported, posId=" + getPosIdStr());
            if (ADXiluAdUtil.canCallBack(getAd())) {
                getAdListener().onAdSkip(element);
            }
        }
    }

    /**
     * Hook for subclasses; the default implementation never ignores a skip.
     */
    protected boolean isSkipIgnored(SkipAdStatus status) {
        return false;
    }
}
