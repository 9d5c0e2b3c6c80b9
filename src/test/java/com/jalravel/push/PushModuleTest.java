package com.jalravel.push;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.jalravel.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushModuleTest {

    @Test
    public void getEntryPushHandsTheNotificationThatStartedTheAppToJsOnce() {
        // The title and body extras become top-level fields; any other extra goes under "extras".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("title", "新任务").putExtra("body", "今日积分已到账").putExtra("page", "task");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ReactContext context = activity.getReactInstanceManager().getCurrentReactContext();
        PushModule module = (PushModule) context.getCatalystInstance().getNativeModule("PushEntry");
        List<Object> entries = new ArrayList<>();
        Promise promise = new Promise() {
            @Override
            public void resolve(Object value) {
                // ReadableMap is turned into a HashMap so it can be compared with Map.of; a null
                // resolve stays null.
                entries.add(value == null ? null : ((ReadableMap) value).toHashMap());
            }

            @Override
            public void reject(String code, String message) {
                entries.add(code);
            }
        };

        // The second call resolves null: the entry notification is handed to JS only once.
        module.getEntryPush(promise);
        module.getEntryPush(promise);

        assertEquals(Arrays.asList(Map.of("type", "notification", "title", "新任务", "body", "今日积分已到账",
                "extras", Map.of("page", "task"), "actionIdentifier", "opened"), null), entries);
    }
}
