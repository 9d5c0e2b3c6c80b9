package com.jalravel.exposed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.jalravel.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NativeExposedModuleTest {

    @Test
    public void requestTaskRawerdAsksJsAndHandsItsResponseToTheCallbackOnce() throws Exception {
        // A fresh process: no host has made the module yet (other tests in this JVM may have).
        Field instance = NativeExposedModule.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Resetting the static instance through reflection makes the next call run before any
        // module exists.
        instance.set(null, null);
        List<HashMap> responses = new ArrayList<>();
        // A request made with no module is dropped: the later response for "early" must never
        // reach this callback.
        NativeExposedModule.requestTaskRawerd("early", "t0", responses::add);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactContext context = activity.getReactInstanceManager().getCurrentReactContext();
        List<List<Object>> jsCalls = new ArrayList<>();
        // The JS side is replaced by a recorder so the outgoing call and its arguments can be
        // checked.
        context.getCatalystInstance().setJavaScript((module, method, args) -> jsCalls.add(Arrays.asList(module, method, args)));
        NativeExposedModule module = (NativeExposedModule) context.getCatalystInstance().getNativeModule("NativeExposedModule");

        module.response(Arguments.makeNativeMap(Map.of("requestCode", "early")));
        assertTrue(responses.isEmpty());

        NativeExposedModule.requestTaskRawerd("taskRawerd", "t1", responses::add);
        assertEquals(Arrays.asList(Arrays.asList("NativeExposed", "requestTaskRawerd", Arrays.asList("taskRawerd", "t1"))), jsCalls);

        // Two responses arrive for one request code. Only the first is handed over, so the
        // callback runs once with 20 and the 30 is discarded.
        module.response(Arguments.makeNativeMap(Map.of("requestCode", "taskRawerd", "coin", 20)));
        module.response(Arguments.makeNativeMap(Map.of("requestCode", "taskRawerd", "coin", 30)));
        assertEquals(1, responses.size());
        assertEquals(20, responses.get(0).get("coin"));
    }
}
