// Stand-in for the Yilan video SDK's YLAdDownloadService, which downloads the apps its ads offer.
// No ads are served here, so it has nothing to download.
package com.yilan.sdk.ui.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class YLAdDownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
