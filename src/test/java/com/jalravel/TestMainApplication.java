package com.jalravel;

import android.content.Context;

import com.jalravel.ad.AdInit;
import com.jaldavan.sdk.core.api.HttpUrl;
import com.jaldavan.server.AdServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

/**
 * MainApplication as every test (and the start example) runs it: Robolectric picks this class for
 * the manifest's MainApplication by its name. Before the app starts it points the ad SDK's hosts
 * (HttpUrl) at the stand-in ad server, one for the whole run, and keeps the SDK from sending its
 * startup report (whose public-IP lookup would reach outside hosts); then it waits until
 * MainApplication's SDK init has ended.
 */
public class TestMainApplication extends MainApplication {
    /**
     * One server for the whole test JVM: it starts with the first app created and is never stopped
     * here.
     */
    private static AdServer sServer;

    private static AdServer adServer() {
        if (sServer == null) {
            try {
                sServer = AdServer.start();
            } catch (IOException e) {
                // A server that cannot start fails the app's creation, and with it the test.
                throw new IllegalStateException(e);
            }
        }
        return sServer;
    }

    /** Points the ad SDK's hosts (HttpUrl) at the given stand-in ad server. */
    public static void useAdServer(AdServer server) {
        // These are static fields, so every later app in the run uses this server until a test
        // points one elsewhere (XiluAdTest.initWith moves the config URL).
        HttpUrl.API_CONFIG_INIT = server.getUrl(AdServer.CONFIG_INIT_PATH);
        HttpUrl.API_REPORT_STARTUP = server.getUrl("/core/v1/startups");
        HttpUrl.API_REPORT_INIT = server.getUrl("/core/v1/inits");
        HttpUrl.API_REPORT_ERROR = server.getUrl("/core/v1/errorLogs");
        HttpUrl.API_REPORT_AD_REQUEST = server.getUrl("/core/v1/adRequests");
        HttpUrl.API_REPORT_COMPLAINT = server.getUrl("/core/v1/complaints");
        HttpUrl.API_UPLOAD_COMPLAINT_EVIDENCE = server.getUrl("/core/v1/complaintsUpload");
        HttpUrl.hbReportsUrl = server.getUrl("/hbReports");
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before MainApplication.onCreate, where the SDK init starts, so the init already
        // sees these URLs.
        super.attachBaseContext(base);
        useAdServer(adServer());
        // Before the SDK's init provider runs: the app has run before, and its startup was
        // reported just now (the provider reports once the app id is known).
        base.getSharedPreferences("xilu_sdk_prefs", Context.MODE_PRIVATE)
                .edit().putLong("startup_report_time", System.currentTimeMillis()).commit();
        // commit(), not apply(): both values are on disk before anything reads them.
        base.getSharedPreferences("com.jaldavan.sdk.xilu_sdk_config", Context.MODE_PRIVATE)
                .edit().putString("app_id", AdInit.APP_ID).commit();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The SDK answers on the main looper from its HTTP threads; at most 20 s.
        for (int i = 0; i < 4000 && !AdInit.isSdkInited() && !AdInit.isSdkInitFailed(); i++) {
            // Each pass runs what the HTTP threads posted, then sleeps 5 ms. When the passes run
            // out, onCreate returns anyway and the app starts with the init unfinished.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The interrupt fails the app's creation.
                throw new IllegalStateException(e);
            }
        }
    }
}
