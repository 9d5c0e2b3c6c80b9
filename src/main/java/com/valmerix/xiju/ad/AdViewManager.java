/*
 * Registers AdView with React Native and staggers ad loading across its views. Setting the adInfo
 * prop queues the view in a priority queue and starts a handler loop that loads one queued view
 * per message, then schedules the next message a second later until the queue is empty. Dropped
 * views are destroyed and removed from the queue, and the two native events are mapped to the
 * onChange and onExposed JS props.
 */
package com.valmerix.xiju.ad;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;
import java.util.PriorityQueue;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AdViewManager extends SimpleViewManager<AdView> {
    ReactApplicationContext mReactContext;

    public AdViewManager(ReactApplicationContext context) {
        mReactContext = context;
    }

    PriorityQueue<AdView> pq = new PriorityQueue<>();

    @Override
    @NonNull
    public String getName() {
        return "AdView";
    }

    @Override
    @NonNull
    protected AdView createViewInstance(@NonNull ThemedReactContext reactContext) {
        AdView adView = new AdView(reactContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        adView.setLayoutParams(layoutParams);
        return adView;
    }

    @Override
    public void onDropViewInstance(@Nonnull AdView view) {
        super.onDropViewInstance(view);
        view.destory();
        try {
            // A view dropped before its turn is removed so the loop never polls it after
            // destruction.
            if (pq != null && pq.contains(view)) {
                pq.remove(view);
            }
        } catch (Exception e) {
        }
    }

    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.<String, Object>builder()
                .put(
                        "topChange",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onChange")))
                .put(
                        "viewExpose",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onExposed")))
                .build();
    }

    @ReactProp(name = "adInfo")
    public void setAdInfo(AdView adView, ReadableMap readableMap) {
        adView.setAdInfo(AdInfo.createAdInfo(readableMap));
        // Setting the prop again queues the same view again; AdView.loadAd ignores the repeat
        // unless an earlier load failed.
        pq.add(adView);
        // Only start the loop when no message is pending, so one message chain runs at a time.
        if (!mHandler.hasMessages(101)) {
            mHandler.sendEmptyMessage(101);
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 101) {
                run();
            }
        }

        synchronized private void run() {
            if (pq.isEmpty()) {
                return;
            }
            try {
                // Each tick loads only the highest-priority queued view.
                AdView view = pq.poll();
                if (view != null) {
                    view.loadAd(mReactContext.getCurrentActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The next tick comes 1000 ms later; after the last view is polled, one more tick
            // finds the queue empty and the chain stops.
            if (!mHandler.hasMessages(101)) {
                mHandler.sendEmptyMessageDelayed(101, 1000);
            }
        }
    };
}
