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
import com.jaldavan.sdk.listener.ADXiluInitListener;
import com.jaldavan.server.AdServer;
import com.jalravel.TestMainApplication;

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
 * What the SDK's tests share: a stand-in ad server of the test's own, the SDK inited against it
 * with an app whose config is the test's data file (its app id + ".json", beside the test class)
 * and the adapter's platform SDK started (unless the test inits the SDK itself), an Activity, and
 * listeners that record their calls.
 */
public abstract class AdapterTestBase {
    /**
     * This is null when the test inits the SDK itself. setUp then starts only the server and the
     * Activity.
     */
    private final String appId;
    private final ADXiluAdapterIniter initer;

    /**
     * A new server is started for each test and stopped in tearDown.
     */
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

    /** For a test that inits the SDK itself. */
    protected AdapterTestBase() {
        this(null, null);
    }

    @Before
    public void setUp() throws Exception {
        // The app must use this server before any init, so the SDK's requests reach it.
        server = AdServer.start();
        TestMainApplication.useAdServer(server);
        if (appId != null) {
            // commit writes synchronously, so the app id is stored before init reads it.
            RuntimeEnvironment.getApplication().getSharedPreferences("com.jaldavan.sdk.xilu_sdk_config", Context.MODE_PRIVATE)
                    .edit().putString("app_id", appId).commit();
            // The test fails here unless the init answers "success".
            init(appId, config());
            // the platform SDK answers its init
            waitFor(initer::inited);
        }
        // setup() creates, starts and resumes the Activity, after the SDK and the platform SDK are
        // ready.
        activityController = Robolectric.buildActivity(Activity.class).setup();
        activity = activityController.get();
    }

    /** The test's data file: the config the server gives the app. */
    protected JSONObject config() throws Exception {
        // The file is looked up relative to the runtime class, so a subclass's file sits in that
        // subclass's package.
        try (InputStream in = getClass().getResourceAsStream(appId + ".json")) {
            // With "\\A" as the delimiter, next() returns the whole stream as one token. An empty
            // file throws NoSuchElementException.
            return new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        }
    }

    /** Inits the SDK for an app whose config the server gives. */
    protected void init(String appId, JSONObject config) {
        // The config is put first so the server can answer the init that follows.
        server.putApp(appId, config);
        assertEquals("success", init(appId));
    }

    /** Inits the SDK for the app and waits for its answer: "success" or "failed: " and the message. */
    protected static String init(String appId) {
        Context app = RuntimeEnvironment.getApplication();
        // Only the first answer is returned. Any later answer is ignored.
        List<String> init = new ArrayList<>();
        ADXiluSdk.getInstance().init(app, new ADXiluInitConfig.Builder().appId(appId).build(), new ADXiluInitListener() {
            @Override
            public void onSuccess() {
                init.add("success");
            }

            @Override
            public void onFailed(String errorMessage) {
                init.add("failed: " + errorMessage);
            }
        });
        waitFor(() -> !init.isEmpty());
        return init.get(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; the SDK answers from its HTTP threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Waits up to 20 seconds in all, rechecking every 10 ms after running pending main-looper
        // work.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Runs main-thread work posted by the SDK's HTTP threads, which would otherwise wait
            // in the looper.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    protected void waitForCall(String name) {
        // An earlier call of that name also satisfies the wait, because calls is not cleared here.
        waitFor(() -> calls.contains(name));
    }

    /** A listener of the given type (and of the more types given) that records its calls. */
    @SuppressWarnings("unchecked")
    protected <L> L listener(Class<L> type, Class<?>... more) {
        Class<?>[] types = new Class<?>[more.length + 1];
        types[0] = type;
        System.arraycopy(more, 0, types, 1, more.length);
        // Every method except the Object ones is recorded and returns null, so listener methods
        // must return void or a reference type.
        return (L) Proxy.newProxyInstance(type.getClassLoader(), types, (proxy, method, a) -> {
            switch (method.getName()) {
                case "equals":
                    // Identity-based equality, so the SDK can add and remove this listener in its
                    // collections.
                    return proxy == a[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return type.getSimpleName();
                default:
                    calls.add(method.getName());
                    // Only the first argument is kept. A call with no arguments records null.
                    args.add(a == null ? null : a[0]);
                    return null;
            }
        });
    }

    protected Object arg(String call) {
        // Returns the argument of the first call with that name. A name never called gives -1, and
        // get throws.
        return args.get(calls.indexOf(call));
    }

    /** The ad-request reports of a position with the given event type. */
    protected List<JSONObject> events(String posId, String eventType) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject post : server.getPosts("/core/v1/adRequests")) {
            // optString gives "" for a missing field, so reports without posid or eventType never
            // match.
            if (posId.equals(post.optString("posid")) && eventType.equals(post.optString("eventType"))) {
                found.add(post);
            }
        }
        return found;
    }

    /** Lets the ad play for the stand-in's play time. */
    protected static void play() {
        // Advances the main-looper clock by six seconds, running delayed posts that fall within
        // that time.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
    }

    /** The stand-in ad's label view inside the given view. */
    protected static TextView label(View view, String text) {
        // Matches by text prefix, depth first, and returns the first hit. Returns null when
        // nothing matches.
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
