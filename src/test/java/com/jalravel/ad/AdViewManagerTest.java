package com.jalravel.ad;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.jalravel.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The "AdView" view manager, driven the way the JS layout would drive it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdViewManagerTest {

    /** Lays out an "AdView" element as JS would, sets its adInfo prop and returns its events. */
    @SuppressWarnings("unchecked")
    private static List<String> showAd(String type, String channel, String code, int width, int height) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactApplicationContext context = (ReactApplicationContext) activity.getReactInstanceManager().getCurrentReactContext();
        List<String> events = new ArrayList<>();
        context.getCatalystInstance().setJavaScript((module, method, args) -> {
            if (method.equals("receiveEvent")) {
                // Keeps the event name and its payload; the view's tag is dropped.
                events.add(args.get(1) + " " + args.get(2));
            }
        });
        // The last manager named "AdView" wins. If none is registered this stays null and
        // createView throws.
        ViewManager<ViewGroup> manager = null;
        for (ViewManager m : activity.getReactInstanceManager().getOrCreateViewManagers(context)) {
            if (m.getName().equals("AdView")) {
                manager = m;
            }
        }
        // 7 is the React tag the view's events carry.
        ViewGroup view = manager.createView(7, new ThemedReactContext(context, activity));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        Map<String, Object> adInfo = new HashMap<>();
        adInfo.put("type", type);
        adInfo.put("channel", channel);
        adInfo.put("code", code);
        adInfo.put("width", width);
        adInfo.put("height", height);
        Map<String, Object> props = new HashMap<>();
        props.put("adInfo", adInfo);
        manager.updateProperties(view, Arguments.makeNativeMap(props));
        // 4 s of looper clock for the ad to load, lay out and report its exposure.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return events;
    }

    /**
     * Order matters: the height event comes before the exposure.
     */
    @Test
    public void gdtFeedAdReportsItsHeightScaledToTheViewWidthThenItsExposure() {
        // 320 px wide at density 1: 300/600 of it is 160 dp.
        assertEquals(Arrays.asList("topChange {height=160}", "viewExpose {aa=5}"),
                showAd("FEED", "GDT", "7030020348049331", 600, 300));
    }

    @Test
    public void csjBannerWithoutCodeReportsHeightMinusOne() {
        // No code: only the failure height is reported, with no exposure after it.
        assertEquals(Arrays.asList("topChange {height=-1}"), showAd("BANNER", "CSJ", "", 0, 0));
    }
}
