package com.jalravel.yilan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.jalravel.MainActivity;
import com.yilan.sdk.entity.MediaInfo;
import com.yilan.sdk.player.entity.PlayData;
import com.yilan.sdk.ui.configs.FeedConfig;
import com.yilan.sdk.ui.configs.LittleVideoConfig;
import com.yilan.sdk.ui.download.YLAdDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class YilanModuleTest {

    @Test
    public void playerStatesAndFeedClicksReachJsAndTheViewsInflate() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactApplicationContext context = (ReactApplicationContext) activity.getReactInstanceManager().getCurrentReactContext();
        List<Object> events = new ArrayList<>();
        // Only the args of each JS call are kept, as [event name, payload].
        context.getCatalystInstance().setJavaScript((module, method, args) -> events.add(args));
        YilanModule module = (YilanModule) context.getCatalystInstance().getNativeModule("YilanModule");
        // JS reads the player state codes from these constants, and the callbacks below use the
        // same numbers.
        assertEquals(Map.of("videoStatePlay", 2, "videoStateComplete", 6, "videoStatePause", 3, "videoStateError", 8),
                module.getConstants());

        // Event 2 (play) gives action 2 with state 2. Event 5 is not among the constants and must
        // emit nothing.
        FeedConfig.getInstance().getUserCallback().event(2, new PlayData(), 0);
        FeedConfig.getInstance().getUserCallback().event(5, new PlayData(), 0);
        // A feed click gives action 1, with no state.
        FeedConfig.getInstance().getOnItemClickListener().onClick(activity, new MediaInfo());
        // The little-video player reports through the same event: 8 (error) gives action 2 with
        // state 8.
        LittleVideoConfig.getInstance().getUserCallback().event(8, new PlayData(), 1200);
        assertEquals(Arrays.asList(
                Arrays.asList("VIDEO_STATE", Map.of("action", 2, "state", 2)),
                Arrays.asList("VIDEO_STATE", Map.of("action", 1)),
                Arrays.asList("VIDEO_STATE", Map.of("action", 2, "state", 8))), events);

        // The stopped service is read from the application's shadow, so it must be
        // YLAdDownloadService.
        module.stopService();
        assertEquals(YLAdDownloadService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());

        int views = 0;
        // Each manager named with "Yilan" must create an RNFrameLayout. The counter also serves as
        // the view tag.
        for (ViewManager manager : activity.getReactInstanceManager().getOrCreateViewManagers(context)) {
            if (manager.getName().startsWith("Yilan")) {
                assertTrue(manager.createView(++views, new ThemedReactContext(context, activity)) instanceof RNFrameLayout);
            }
        }
        // Exactly two Yilan view managers must be registered.
        assertEquals(2, views);
    }
}
