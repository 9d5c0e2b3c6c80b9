package com.jalravel.upgradeapp;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK for UpgradeAppModule and starts its install through FileProviderAdapter.
 * Extra "url" starts a download (one at a time); extra "cancel" = "true" stops it. Progress goes
 * to JS through UpgradeAppModule.sendProgress: 0 to 100 as the file arrives, -1 if it fails.
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    /**
     * Bound to the main looper, so install runs on the main thread rather than on the download
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it is set from onStartCommand on the main thread and read by the download
     * thread.
     */
    private volatile boolean mCancelled;
    private Thread mDownload;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The loop sees the flag at its next read and then deletes the partial file. No -1 is sent
        // for a cancel.
        if (intent != null && "true".equals(intent.getStringExtra("cancel"))) {
            mCancelled = true;
            stopSelf();
        } else if (intent != null && intent.getStringExtra("url") != null
                && (mDownload == null || !mDownload.isAlive())) {
            // Reached only when no download thread is alive. A url sent during a download is
            // dropped.
            final String url = intent.getStringExtra("url");
            mCancelled = false;
            mDownload = new Thread(() -> download(url));
            mDownload.start();
        }
        // The service is not restarted after its process is killed, so a lost download must be
        // asked for again.
        return START_NOT_STICKY;
    }

    private void download(String url) {
        // The file name is fixed, so each download overwrites the previous APK.
        final File apk = new File(getCacheDir(), "upgrade.apk");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // This is -1 when the server sends no length. Progress then stays 0 for the whole
            // download.
            int length = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int reported = -1;
                for (int n; !mCancelled && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // The math is done in long to avoid overflow. For example, 5,000,000 of
                    // 20,000,000 bytes gives 25.
                    int progress = length > 0 ? (int) (done * 100 / length) : 0;
                    if (progress != reported) {
                        reported = progress;
                        UpgradeAppModule.sendProgress(progress);
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (mCancelled) {
                apk.delete();
            } else {
                mMainHandler.post(() -> install(apk));
            }
        } catch (IOException e) {
            // Any IO failure removes the partial file, sends -1 and ends the service.
            Log.e(TAG, "download failed: " + url, e);
            apk.delete();
            UpgradeAppModule.sendProgress(-1);
            stopSelf();
        }
    }

    private void install(File apk) {
        // The authority must match the provider declared in the manifest as the package name plus
        // ".fileprovider".
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        // NEW_TASK is needed to start an activity from a service. The read grant lets the
        // installer open the content URI.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
        stopSelf();
    }
}
