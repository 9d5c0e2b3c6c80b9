package com.jalravel.upgradeapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.jalravel.MainActivity;
import com.jalravel.utils.PreferencesUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpgradeAppModuleTest {
    /**
     * 100,000 bytes, all 7, so the downloaded file can be compared byte for byte.
     */
    private final byte[] apk = new byte[100_000];
    private final CountDownLatch release = new CountDownLatch(1);
    private final List<Object> progress = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private Application app;
    private UpgradeAppModule module;

    @Before
    public void setUp() throws Exception {
        Arrays.fill(apk, (byte) 7);
        // Port 0 takes any free port; url() reads the chosen one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // The full length is declared up front and the body is sent as two halves of 50,000
            // bytes, so progress can be given as a percentage.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk, 0, apk.length / 2);
                out.flush();
                // Any query string, such as "?slow", holds back the second half until release
                // counts down. That leaves a download about half done for the cancel test.
                if (exchange.getRequestURI().getQuery() != null) {
                    release.await();
                }
                out.write(apk, apk.length / 2, apk.length - apk.length / 2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        // With no stored guide version, showAppGuide is true.
        PreferencesUtils.remove(app, "cache_app_guide_ver");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactContext context = activity.getReactInstanceManager().getCurrentReactContext();
        // The service thread adds to progress while the test thread reads it, hence the
        // copy-on-write list. Only UPGRADE_PROGRESS events are kept, with their second argument.
        context.getCatalystInstance().setJavaScript((module, method, args) -> {
            if (args.get(0).equals("UPGRADE_PROGRESS")) {
                progress.add(args.get(1));
            }
        });
        module = (UpgradeAppModule) context.getCatalystInstance().getNativeModule("UpgradeApp");
    }

    @After
    public void tearDown() {
        // Counting down here frees a handler still waiting on a slow response before the server
        // stops.
        release.countDown();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private ServiceController<DownloadService> download(String url) {
        List<Object> resolved = new ArrayList<>();
        module.downloadAndInstallApk(url, new Promise() {
            @Override
            public void resolve(Object value) {
                resolved.add(value);
            }

            @Override
            public void reject(String code, String message) {
            }
        });
        // The module resolves once, at once; the download itself runs in DownloadService, built
        // here from the intent the module started.
        assertEquals(1, resolved.size());
        return Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    /**
     * Polls for up to 10 seconds, idling the main looper every 5 ms so work posted to the main
     * thread by the download thread is delivered.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void downloadsTheApkWithProgressThenStartsItsInstall() throws Exception {
        Map<String, Object> constants = module.getConstants();
        assertEquals("1.0", constants.get("versionName"));
        assertEquals(1, constants.get("versionCode"));
        assertEquals("official", constants.get("channelKey"));
        assertEquals(true, constants.get("showAppGuide"));

        download(url("/app.apk"));
        Intent[] install = new Intent[1];
        // The install intent is started only after the whole file is written.
        await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content://com.jalravel.fileprovider/upgrade/upgrade.apk", install[0].getData().toString());
        assertArrayEquals(apk, Files.readAllBytes(new File(app.getCacheDir(), "upgrade.apk").toPath()));
        assertEquals(100, progress.get(progress.size() - 1));

        module.removeShowAppGuideFlag();
        // Removing the flag stores the current versionCode, 1, as the guide version.
        assertEquals(1, PreferencesUtils.getCacheAppGuideVer(app));
    }

    @Test
    public void cancelStopsTheDownloadAndAFailedDownloadReportsMinusOne() throws Exception {
        ServiceController<DownloadService> service = download(url("/app.apk?slow"));
        await(() -> !progress.isEmpty());
        module.cancel();
        // The cancel intent is handed to the same service as start id 2.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        // The server is released only after cancel. The service must still delete the partial
        // file, never reach 100 and never start an install.
        release.countDown();
        File file = new File(app.getCacheDir(), "upgrade.apk");
        await(() -> !file.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(progress.contains(100));

        // No context serves this path, so the server answers 404 and the download must report -1.
        download(url("/missing.apk"));
        await(() -> progress.contains(-1));
    }
}
