// Stand-in for Meishu's RecyclerMixAdLoader: loads the slot's count of feed ads for its placement
// id. The stand-in network's feed ads are template (express) picture ads: bound to a container,
// an ad draws itself into it as a plain View with a close mark, and is exposed; a click on it or on
// one of the given views is reported as clicked, on its close mark as closed.
package com.meishu.sdk.core.ad.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meishu.sdk.core.StandIn;
import com.meishu.sdk.core.ad.MsAdSlot;
import com.meishu.sdk.core.utils.ResultBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecyclerMixAdLoader {
    private final MsAdSlot mSlot;
    private final RecyclerAdEventListener mListener;

    public RecyclerMixAdLoader(Context context, MsAdSlot slot, RecyclerAdEventListener listener) {
        mSlot = slot;
        mListener = listener;
    }

    public void loadAd() {
        StandIn.answer(mSlot, () -> mListener, () -> {
            List<RecyclerAdData> ads = new ArrayList<>();
            for (int i = 1; i <= mSlot.getFetchCount(); i++) {
                ads.add(new FeedAd("Meishu feed " + mSlot.getPid() + " #" + i));
            }
            return ads;
        });
    }

    private static class FeedAd implements RecyclerAdData {
        private final String mTitle;

        FeedAd(String title) {
            mTitle = title;
        }

        /** The stand-in network sets no price on its ads. */
        @Override
        public ResultBean getData() {
            return new ResultBean("0");
        }

        @Override
        public int getInteractionType() {
            return 0;
        }

        @Override
        public String getAppName() {
            return null;
        }

        @Override
        public String getDeveloper() {
            return null;
        }

        @Override
        public String getAppVersion() {
            return null;
        }

        @Override
        public String getAppPremissionUrl() {
            return null;
        }

        @Override
        public String getDesc() {
            return "A stand-in feed ad";
        }

        @Override
        public String getTitle() {
            return mTitle;
        }

        @Override
        public String getIconUrl() {
            return "";
        }

        /** The picture is drawn, not fetched. */
        @Override
        public String[] getImgUrls() {
            return new String[0];
        }

        /** Picture ads have no video. */
        @Override
        public View getMediaView() {
            return null;
        }

        @Override
        public void bindAdToView(Context context, ViewGroup container, List<View> clickViews,
                                 RecylcerAdInteractionListener listener) {
            View[] ad = new View[1];
            ad[0] = StandIn.view(context, mTitle, v -> listener.onAdClicked(), v -> {
                container.removeView(ad[0]);
                listener.onAdClosed();
            });
            container.addView(ad[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.round(180 * context.getResources().getDisplayMetrics().density)));
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClicked());
            }
            StandIn.post(listener::onAdExposure);
        }

        @Override
        public void bindMediaView(ViewGroup container, RecyclerAdMediaListener listener) {
        }

        @Override
        public boolean isNativeExpress() {
            return true;
        }

        /** 1: a picture. */
        @Override
        public int getAdPatternType() {
            return 1;
        }

        @Override
        public void sendWinNotification(Map<String, Object> info) {
        }

        @Override
        public void sendLossNotification(Map<String, Object> info) {
        }
    }
}
