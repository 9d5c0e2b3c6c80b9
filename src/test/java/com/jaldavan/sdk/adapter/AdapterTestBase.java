package com.jaldavan.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniter;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.core.api.HttpUrl;
import com.jaldavan.sdk.listener.ADXiluInitListener;
import com.jaldavan.server.AdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the adapter tests share: the SDK inited against the stand-in ad server with an app whose
 * config is the test's data file (its app id + ".json", beside the test class), the adapter's
 * platform SDK started, an Activity, and listeners that record their calls.
 */
public abstract class AdapterTestBase {
    private final String appId;
    private final ADXiluAdapterIniter initer;

    protected AdServer server;
    protected ActivityController<Activity> activityController;
    protected Activity activity;
    /** The listener calls, in order; "onAdReceive" and the like. */
    protected final List<String> calls = new ArrayList<>();
    /** The first argument of each call, in the same order. */
    protected final List<Object> args = new ArrayList<>();

    protected AdapterTestBase(String appId, ADXiluAdapterIniter initer) {
        this.appId = appId;
        this.initer = initer;
    }

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
        HttpUrl.API_CONFIG_INIT = server.getUrl(AdServer.CONFIG_INIT_PATH);
        HttpUrl.API_REPORT_STARTUP = server.getUrl("/core/v1/startups");
        HttpUrl.API_REPORT_INIT = server.getUrl("/core/v1/inits");
        HttpUrl.API_REPORT_ERROR = server.getUrl("/core/v1/errorLogs");
        HttpUrl.API_REPORT_AD_REQUEST = server.getUrl("/core/v1/adRequests");
        HttpUrl.hbReportsUrl = server.getUrl("/hbReports");
        RuntimeEnvironment.getApplication().getSharedPreferences("com.jaldavan.sdk.xilu_sdk_config", Context.MODE_PRIVATE)
                .edit().putString("app_id", appId).commit();
        init(appId, config());
        // the platform SDK answers its init
        waitFor(initer::inited);
        activityController = Robolectric.buildActivity(Activity.class).setup();
        activity = activityController.get();
    }

    /** The test's data file: the config the server gives the app. */
    protected JSONObject config() throws Exception {
        try (InputStream in = getClass().getResourceAsStream(appId + ".json")) {
            return new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        }
    }

    /** Inits the SDK for an app whose config the server gives. */
    protected void init(String appId, JSONObject config) {
        server.putApp(appId, config);
        Context app = RuntimeEnvironment.getApplication();
        List<String> init = new ArrayList<>();
        ADXiluSdk.getInstance().init(app, new ADXiluInitConfig.Builder().appId(appId).build(), new ADXiluInitListener() {
            @Override
            public void onSuccess() {
                init.add("success");
            }

            @Override
            public void onFailed(String errorMessage) {
                init.add(errorMessage);
            }
        });
        waitFor(() -> !init.isEmpty());
        assertEquals("[success]", init.toString());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; the SDK answers from its HTTP threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void waitForCall(String name) {
        waitFor(() -> calls.contains(name));
    }

    /** A listener of the given type (and of the more types given) that records its calls. */
    @SuppressWarnings("unchecked")
    protected <L> L listener(Class<L> type, Class<?>... more) {
        Class<?>[] types = new Class<?>[more.length + 1];
        types[0] = type;
        System.arraycopy(more, 0, types, 1, more.length);
        return (L) Proxy.newProxyInstance(type.getClassLoader(), types, (proxy, method, a) -> {
            switch (method.getName()) {
                case "equals":
                    return proxy == a[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return type.getSimpleName();
                default:
                    calls.add(method.getName());
                    args.add(a == null ? null : a[0]);
                    return null;
            }
        });
    }

    protected Object arg(String call) {
        return args.get(calls.indexOf(call));
    }

    /** Lets the ad play for the stand-in's play time. */
    protected static void play() {
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
    }

    /** The stand-in ad's label view inside the given view. */
    protected static TextView label(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = label(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
