package com.jalravel.push;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.jalravel.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushModuleTest {

    @Test
    public void getEntryPushHandsTheOpenedNotificationToJsOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactContext context = activity.getReactInstanceManager().getCurrentReactContext();
        PushModule module = (PushModule) context.getCatalystInstance().getNativeModule("PushEntry");
        List<Object> entries = new ArrayList<>();
        Promise promise = new Promise() {
            @Override
            public void resolve(Object value) {
                entries.add(((ReadableMap) value).toHashMap());
            }

            @Override
            public void reject(String code, String message) {
                entries.add(code);
            }
        };

        PushModule.setEntryInfo("新任务", "今日积分已到账", Map.of("page", "task"));
        module.getEntryPush(promise);
        module.getEntryPush(promise);

        assertEquals(List.of(Map.of("type", "notification", "title", "新任务", "body", "今日积分已到账",
                "extras", Map.of("page", "task"), "actionIdentifier", "opened")), entries);
    }
}
