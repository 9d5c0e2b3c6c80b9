package com.jaldavan.sdk.core.adx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.adx.model.AdxTracking;
import com.jaldavan.sdk.core.adx.tracker.AdxTracker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 监听 ADX 下载类广告的应用安装：登记的包装好后上报安装完成和激活，并删除下载的安装包
 */
public class AdxInstallReceiver extends BroadcastReceiver {
    private static final String TAG = "AdxInstallReceiver";
    /**
     * Keyed by package name. A second registration for the same package replaces the earlier
     * tracking and apk path. Every access holds the class lock.
     */
    private static final Map<String, Pending> PENDING = new HashMap<>();
    private static AdxInstallReceiver sReceiver;

    private static class Pending {
        final AdxTracking tracking;
        final String apkPath;

        Pending(AdxTracking tracking, String apkPath) {
            this.tracking = tracking;
            this.apkPath = apkPath;
        }
    }

    /**
     * 登记等待安装的包，首次登记时注册监听
     */
    public static synchronized void registerPackage(String packageName, AdxTracking tracking, String apkPath) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        PENDING.put(packageName, new Pending(tracking, apkPath));
        Context context = ADXiluSdk.getInstance().getContext();
        // The receiver is registered at most once per process and is not unregistered here. If the
        // SDK has no context yet, registration waits for a later call.
        if (sReceiver == null && context != null) {
            sReceiver = new AdxInstallReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            // Package-added broadcasts carry a package: URI, so without this scheme the filter
            // matches nothing.
            filter.addDataScheme("package");
            context.registerReceiver(sReceiver, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String packageName = data != null ? data.getSchemeSpecificPart() : null;
        Pending pending;
        synchronized (AdxInstallReceiver.class) {
            // remove, not get, so each registered install is reported at most once, however many
            // broadcasts arrive.
            pending = packageName != null ? PENDING.remove(packageName) : null;
        }
        if (pending == null) {
            return;
        }
        ADXiluLogUtil.d(TAG, "安装完成: " + packageName);
        AdxTracker.reportInstalled(pending.tracking);
        if (!TextUtils.isEmpty(pending.apkPath)) {
            // The result of delete() is ignored, so a failed delete leaves the apk on disk.
            new File(pending.apkPath).delete();
        }
    }
}
