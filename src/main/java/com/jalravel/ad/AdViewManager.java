/*
 * Exposes ad views to React Native under the name "AdView" and loads their ads one at a time on
 * the main thread. Setting the adInfo prop parses the map, adds the view to a shared priority
 * queue and starts the handler if it is idle. Each handler message polls one view, loads its ad
 * with the current activity, then schedules the next message a second later. The chain stops once
 * a message finds the queue empty. Dropped views are destroyed and taken out of the queue so they
 * are never loaded afterwards.
 */
package com.jalravel.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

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
    private static final int MSG_NEXT_REQUEST = 101;
    ReactApplicationContext mReactContext;

    PriorityQueue<AdView> pq = new PriorityQueue<>();
    /**
     * Bound to the main looper, so each load runs on the UI thread however the queue was filled.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==MSG_NEXT_REQUEST){
                run();
            }
        }
        // 每次从队列取出一个视图加载广告，间隔1秒处理下一个
        private synchronized void run(){
            if(pq.isEmpty()){
                return;
            }
            try {
                AdView v = pq.poll();
                if(v!=null){
                    v.loadAd(mReactContext.getCurrentActivity());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // The check keeps at most one pending message, so loads stay one second apart; after
            // the last view is polled, one more message fires, finds the queue empty and ends the
            // chain.
            if(!mHandler.hasMessages(MSG_NEXT_REQUEST)){
                mHandler.sendEmptyMessageDelayed(MSG_NEXT_REQUEST,1000);
            }
        }
    };

    public AdViewManager(ReactApplicationContext context) {
        this.mReactContext=context;
    }

    public String getName(){
        return "AdView";
    }

    @Override
    protected AdView createViewInstance(ThemedReactContext context) {
        AdView adView = new AdView(context);
        adView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return adView;

    }

    @Override
    public void onDropViewInstance(@Nonnull AdView view) {
        super.onDropViewInstance(view);
        view.destory();
        try {
            if (pq != null) {
                // remove drops a single matching entry, so a view queued twice stays queued once.
                if (pq.contains(view)) {
                    pq.remove(view);
                }
            }
        } catch (Exception e) {
        }
    }

    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Maps the native events topChange and viewExpose to the JavaScript props onChange and
        // onExposed.
        return MapBuilder.builder()
                .put("topChange", MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onChange")))
                .put("viewExpose", MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onExposed")))
                .build();
    }

    @ReactProp(name = "adInfo")
    public void setAdInfo(AdView view, ReadableMap adMap) {
        AdInfo adInfo = AdInfo.createAdInfo(adMap);
        view.setAdInfo(adInfo);
        // A view whose adInfo changes is queued again and loads again, since the queue keeps
        // duplicates.
        pq.add(view);
        // If a message is already pending, the running chain will reach this view, so none is
        // sent.
        if(!mHandler.hasMessages(MSG_NEXT_REQUEST)){
            mHandler.sendEmptyMessage(MSG_NEXT_REQUEST);
        }
    }

}
