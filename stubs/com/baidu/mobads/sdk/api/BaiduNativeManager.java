// Stand-in for Baidu's BaiduNativeManager: loads feed ads for an ad place, one ad a request (self-
// rendered or express).
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(int code, String message, NativeResponse response);

        void onNoAd(int code, String message, NativeResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> list);

        void onNativeFail(int code, String message, ExpressResponse response);

        void onNoAd(int code, String message, ExpressResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    private final Context mContext;
    private final String mAdPlaceId;

    public BaiduNativeManager(Context context, String adPlaceId) {
        mContext = context;
        mAdPlaceId = adPlaceId;
    }

    /** Loads one ad that the app draws itself. */
    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        StandIn.post(() -> {
            if (!StandIn.canFill(mAdPlaceId)) {
                listener.onNoAd(StandIn.NO_AD, StandIn.noAd(mAdPlaceId), null);
                return;
            }
            listener.onNativeLoad(Collections.singletonList(new XAdNativeResponse(mAdPlaceId)));
        });
    }

    /** Loads one express (SDK-rendered) ad; it is drawn by its render(). */
    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        StandIn.post(() -> {
            if (!StandIn.canFill(mAdPlaceId)) {
                listener.onNoAd(StandIn.NO_AD, StandIn.noAd(mAdPlaceId), null);
                return;
            }
            listener.onNativeLoad(Collections.singletonList(new ExpressResponse(mContext, mAdPlaceId)));
        });
    }
}
