/*
 * Routes an ad click to one action picked by the ad's interaction type: an in-app web page, a
 * deeplink, an APK download and install, a quick link, or a WeChat mini program launch.
 * handleClick switches on the type, and the URL types pass through a priority chain of deeplink,
 * then link URL, then HTML URL. Most branches fall back from the in-app web activity to the system
 * browser when starting it throws. The download branch opens an installed app, reuses a finished
 * download of the same URL, or enqueues a new download whose completion receiver reports tracking
 * and opens the installer. All members are static and no state is shared; failures are logged, not
 * thrown.
 */
package com.jaldavan.sdk.core.adx.handler;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.adx.model.AdxAd;
import com.jaldavan.sdk.core.adx.model.WechatInfo;
import com.jaldavan.sdk.core.adx.receiver.AdxInstallReceiver;
import com.jaldavan.sdk.core.adx.tracker.AdxTracker;
import com.jaldavan.sdk.core.adx.ui.AdxWebActivity;

import java.io.File;

import org.json.JSONObject;

public class AdxClickHandler {

    private static final String TAG = "AdxClickHandler";

    /**
     * 处理广告点击
     * @param context 上下文
     * @param ad 广告数据
     */
    public static void handleClick(Context context, AdxAd ad) {
        // A null context or ad ends the click here: nothing is logged and no tracking is reported.
        if (context == null || ad == null) {
            return;
        }

        int interactionType = ad.getInteractionType();
        ADXiluLogUtil.d(TAG, "点击处理, interactionType: " + interactionType);

        // Types 1 and 3 take the same URL priority path; 0 and any value outside 0..6 only log.
        // For example, type 2 goes to the download flow and type 6 to the mini program launch.
        switch (interactionType) {
            case 0:
                ADXiluLogUtil.d(TAG, "无动作");
                break;

            case 1:
                handleUrlWithPriority(context, ad);
                break;

            case 2:
                handleDownload(context, ad);
                break;

            case 3:
                handleUrlWithPriority(context, ad);
                break;

            case 4:
                openQuickLink(context, ad.getQuickLink());
                break;

            case 5:
                openQuickLanding(context, ad.getQuickLanding(), ad);
                break;

            case 6:
                openWechatMiniProgram(context, ad.getWechatInfo());
                break;

            default:
                ADXiluLogUtil.w(TAG, "未知interactionType: " + interactionType);
                break;
        }
    }

    // ==================== URL优先级处理 ====================

    /**
     * 按优先级处理URL：deeplinkUrl > linkUrl > htmlUrl
     */
    private static void handleUrlWithPriority(Context context, AdxAd ad) {
        // The three URLs are read here only for the log line; handleDeeplink reads the deeplink
        // again itself.
        String deeplinkUrl = ad.getDeeplinkUrl();
        String linkUrl = ad.getLinkUrl();
        String htmlUrl = ad.getHtmlUrl();

        ADXiluLogUtil.d(TAG, "URL优先级处理, deeplinkUrl: " + deeplinkUrl +
                ", linkUrl: " + linkUrl + ", htmlUrl: " + htmlUrl);

        // TextUtils.isEmpty treats null and "" alike. With deeplink "" and a set linkUrl, the link
        // opens in the web view; htmlUrl is used only when both earlier URLs are empty.
        if (!TextUtils.isEmpty(deeplinkUrl)) {
            handleDeeplink(context, ad);
        } else if (!TextUtils.isEmpty(linkUrl)) {
            openWithWebView(context, linkUrl, ad);
        } else if (!TextUtils.isEmpty(htmlUrl)) {
            openWithWebView(context, htmlUrl, ad);
        } else {
            ADXiluLogUtil.w(TAG, "所有URL都为空，无法跳转");
        }
    }

    // ==================== 内置WebView ====================

    /**
     * 使用内置WebView打开URL
     */
    private static void openWithWebView(Context context, String url) {
        // Same as the three-argument form, but the web activity gets no ad data.
        openWithWebView(context, url, null);
    }

    private static void openWithWebView(Context context, String url, AdxAd ad) {
        // An empty URL stops here, and the browser fallback is not tried either.
        if (TextUtils.isEmpty(url)) {
            ADXiluLogUtil.e(TAG, "URL为空");
            return;
        }

        try {
            AdxWebActivity.start(context, url, null, ad);
            ADXiluLogUtil.d(TAG, "使用内置WebView打开: " + url);
        } catch (Exception e) {
            ADXiluLogUtil.e(TAG, "打开WebView失败: " + e.getMessage());
            // 兜底：用系统浏览器
            try {
                // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, and
                // starting an activity from a non-Activity context without it throws.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e2) {
                ADXiluLogUtil.e(TAG, "打开系统浏览器失败: " + e2.getMessage());
            }
        }
    }

    /**
     * 兜底打开URL：优先使用内置WebView，失败时使用系统浏览器
     */
    private static void openWithSystemBrowser(Context context, String url) {
        // Unlike openWithWebView, no ad data reaches the web activity. The browser is tried only
        // when that start throws.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 直接使用内置WebView
        try {
            AdxWebActivity.start(context, url, null, null);
            ADXiluLogUtil.d(TAG, "使用内置WebView打开（兜底）: " + url);
        } catch (Exception e) {
            ADXiluLogUtil.e(TAG, "打开WebView失败: " + e.getMessage());
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e2) {
                ADXiluLogUtil.e(TAG, "打开系统浏览器失败: " + e2.getMessage());
            }
        }
    }

    // ==================== interactionType=2 应用下载流程 ====================

    private static void handleDownload(Context context, AdxAd ad) {
        String downloadUrl = ad.getDownloadUrl();
        String appPkg = ad.getAppPkg();

        // 如果downloadUrl为空，尝试使用downloadHtmlUrl
        if (TextUtils.isEmpty(downloadUrl)) {
            String downloadHtmlUrl = ad.getDownloadHtmlUrl();
            if (!TextUtils.isEmpty(downloadHtmlUrl)) {
                ADXiluLogUtil.d(TAG, "downloadUrl为空，使用downloadHtmlUrl兜底: " + downloadHtmlUrl);
                openWithWebView(context, downloadHtmlUrl, ad);
                return;
            }
            ADXiluLogUtil.e(TAG, "downloadUrl和downloadHtmlUrl都为空");
            openWithWebView(context, ad.getLinkUrl(), ad);
            return;
        }

        // 1. 检查应用是否已安装
        if (!TextUtils.isEmpty(appPkg) && isAppInstalled(context, appPkg)) {
            openApp(context, appPkg);
            return;
        }

        // 2. 检查本地是否已下载
        String apkPath = findLocalApk(context, downloadUrl);
        if (!TextUtils.isEmpty(apkPath)) {
            installApk(context, apkPath);
            return;
        }

        // 3. 启动DownloadManager下载
        AdxTracker.reportDownloadStart(ad.getTracking());
        long downloadId = downloadWithDownloadManager(context, downloadUrl, ad);
        // -1 is the sentinel for a missing download service or an exception while building or
        // enqueueing the request.
        if (downloadId != -1) {
            // 4. 注册下载完成广播接收器
            registerDownloadReceiver(context, downloadId, ad);
        } else {
            openWithWebView(context, downloadUrl, ad);
            ADXiluLogUtil.w(TAG, "DownloadManager不可用，回退到浏览器下载");
        }
    }

    private static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package; any exception
            // here counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true only when a launch intent exists and startActivity did not throw.
     * getLaunchIntentForPackage returns null for a package with no launcher entry. handleDeeplink
     * uses the result to decide whether to fall through to the deeplink.
     */
    private static boolean openApp(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } else {
                ADXiluLogUtil.e(TAG, "无法获取应用启动Intent: " + packageName);
            }
        } catch (Exception e) {
            ADXiluLogUtil.e(TAG, "打开应用失败: " + e.getMessage());
        }
        return false;
    }

    /**
     * No download id is kept between clicks, so every successful download is scanned for a row
     * whose source URI equals downloadUrl, and the first match wins.
     */
    private static String findLocalApk(Context context, String downloadUrl) {
        try {
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm == null) return null;

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cursor = dm.query(query);
            if (cursor == null) return null;

            try {
                String targetFileName = String.valueOf(downloadUrl.hashCode());
                while (cursor.moveToNext()) {
                    String uri = cursor.getString(cursor.getColumnIndexOrThrow(
                            DownloadManager.COLUMN_URI));
                    String localUri = cursor.getString(cursor.getColumnIndexOrThrow(
                            DownloadManager.COLUMN_LOCAL_URI));

                    if (downloadUrl.equals(uri)) {
                        if (localUri != null && localUri.startsWith("file://")) {
                            return localUri.substring(7);
                        }
                        // A matching row with a null local URI is skipped and the scan goes on.
                        if (localUri != null) {
                            return localUri;
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            ADXiluLogUtil.e(TAG, "查找本地APK失败: " + e.getMessage());
        }
        // null means no match or a failed query; the caller then starts a new download.
        return null;
    }

    private static void installApk(Context context, String apkPath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setFlags replaces all flags, so it has to come before the addFlags calls below or it
            // would clear them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Uri uri;
            if (apkPath.startsWith("content://")) {
                uri = Uri.parse(apkPath);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    // getUriForFile throws when no provider with this authority is declared or its
                    // paths do not cover the file; the plain file URI is then used instead. If
                    // startActivity rejects that URI, the outer catch logs it.
                    uri = FileProvider.getUriForFile(
                            context,
                            context.getPackageName() + ".fileprovider",
                            new File(apkPath));
                } catch (Exception e) {
                    ADXiluLogUtil.w(TAG, "FileProvider未配置，回退到直接安装: " + e.getMessage());
                    uri = Uri.fromFile(new File(apkPath));
                }
            }

            // The APK MIME type is what routes this intent to the package installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            ADXiluLogUtil.e(TAG, "跳转安装界面失败: " + e.getMessage());
        }
    }

    /**
     * Returns the DownloadManager id, or -1. Without a set destination, DownloadManager's default
     * location is used. The Request constructor rejects non-HTTP(S) URIs, which lands in the catch
     * and yields -1.
     */
    private static long downloadWithDownloadManager(Context context, String downloadUrl, AdxAd ad) {
        try {
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm == null) return -1;

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            // VISIBILITY_VISIBLE shows the notification only while the download runs. A null app
            // name leaves the title unset.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle(ad.getAppName());
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                    DownloadManager.Request.NETWORK_MOBILE);
            return dm.enqueue(request);
        } catch (Exception e) {
            ADXiluLogUtil.e(TAG, "DownloadManager下载失败: " + e.getMessage());
            return -1;
        }
    }

    /**
     * The receiver is bound to the application context so it outlives the calling Activity. It
     * unregisters itself only after its own download id arrives, so one download gives at most one
     * install prompt.
     */
    private static void registerDownloadReceiver(Context context, long downloadId, AdxAd ad) {
        Context appContext = context.getApplicationContext();

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (intent == null) return;
                // The completion broadcast can carry other download ids; comparing with the
                // captured downloadId ignores them. -1 is the default when the extra is missing.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id == downloadId) {
                    ADXiluLogUtil.d(TAG, "下载完成: downloadId=" + downloadId);
                    AdxTracker.reportDownloadFinish(ad.getTracking());

                    String apkPath = getDownloadedApkPath(appContext, downloadId);

                    String pkgName = ad.getAppPkg();
                    // Install monitoring is registered before the installer opens so the later
                    // install can be matched. It needs both a package name and tracking data;
                    // apkPath may be null.
                    if (!TextUtils.isEmpty(pkgName) && ad.getTracking() != null) {
                        AdxInstallReceiver.registerPackage(pkgName, ad.getTracking(), apkPath);
                        ADXiluLogUtil.d(TAG, "注册安装监听: pkg=" + pkgName +
                                ", apkPath=" + apkPath);
                    }

                    // Install start is reported even when apkPath is null and no installer is
                    // opened.
                    AdxTracker.reportInstallStart(ad.getTracking());

                    if (!TextUtils.isEmpty(apkPath)) {
                        installApk(appContext, apkPath);
                    }

                    try {
                        appContext.unregisterReceiver(this);
                    } catch (Exception e) {
                        ADXiluLogUtil.e(TAG, "注销下载广播失败: " + e.getMessage());
                    }
                }
            }
        };

        try {
            // If registering fails, the download still runs, but its completion triggers no
            // tracking or install.
            appContext.registerReceiver(receiver,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            ADXiluLogUtil.d(TAG, "下载广播已注册: downloadId=" + downloadId);
        } catch (Exception e) {
            ADXiluLogUtil.e(TAG, "注册下载广播失败: " + e.getMessage());
        }
    }

    private static String getDownloadedApkPath(Context context, long downloadId) {
        try {
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm == null) return null;

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = dm.query(query);
            if (cursor == null) return null;

            try {
                if (cursor.moveToFirst()) {
                    String localUri = cursor.getString(cursor.getColumnIndexOrThrow(
                            DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(localUri)) {
                        if (localUri.startsWith("file://")) {
                            return localUri.substring(7);
                        }
                        return localUri;
                    }
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            ADXiluLogUtil.e(TAG, "获取APK路径失败: " + e.getMessage());
        }
        return null;
    }

    // ==================== interactionType=1/3 深度链接流程 ====================

    private static void handleDeeplink(Context context, AdxAd ad) {
        String deeplinkUrl = ad.getDeeplinkUrl();
        String fallbackUrl = ad.getFallbackUrl();
        String linkUrl = ad.getLinkUrl();

        // The try is reported before the empty check, so an empty deeplink produces a try followed
        // by a fail.
        AdxTracker.reportDeeplinkTry(ad.getTracking());

        if (TextUtils.isEmpty(deeplinkUrl)) {
            ADXiluLogUtil.e(TAG, "deeplinkUrl为空");
            // fallbackUrl goes through openWithSystemBrowser without ad data; linkUrl goes through
            // openWithWebView with the ad. If both are empty, only the fail report follows.
            if (!TextUtils.isEmpty(fallbackUrl)) {
                openWithSystemBrowser(context, fallbackUrl);
            } else if (!TextUtils.isEmpty(linkUrl)) {
                openWithWebView(context, linkUrl, ad);
            }
            AdxTracker.reportDeeplinkFail(ad.getTracking());
            return;
        }

        // For a recognised scheme whose params lack both des and skuId, the app is launched at its
        // home screen. If openApp returns false, the code falls through to the plain deeplink
        // attempt below.
        String targetPackage = resolveDeeplinkPackage(deeplinkUrl);
        if (targetPackage != null && isDeeplinkMissingRouteParams(deeplinkUrl)) {
            ADXiluLogUtil.d(TAG, "Deeplink缺少关键路由参数，直接打开app主页: " + targetPackage);
            if (openApp(context, targetPackage)) {
                AdxTracker.reportDeeplinkSuccess(ad.getTracking());
                return;
            }
        }

        // 1. 尝试呼起Deeplink
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplinkUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Success means only that startActivity did not throw. With no handler for the scheme,
            // ActivityNotFoundException leads to the fail report and the fallbacks.
            context.startActivity(intent);
            ADXiluLogUtil.d(TAG, "Deeplink唤醒成功: " + deeplinkUrl);
            AdxTracker.reportDeeplinkSuccess(ad.getTracking());
        } catch (Exception e) {
            ADXiluLogUtil.e(TAG, "Deeplink唤醒失败: " + e.getMessage());
            AdxTracker.reportDeeplinkFail(ad.getTracking());

            if (!TextUtils.isEmpty(fallbackUrl)) {
                openWithSystemBrowser(context, fallbackUrl);
            } else if (!TextUtils.isEmpty(linkUrl)) {
                openWithWebView(context, linkUrl, ad);
            }
        }
    }

    /**
     * 根据deeplink scheme解析目标包名
     * @return 目标包名，未知scheme返回null
     */
    private static String resolveDeeplinkPackage(String deeplinkUrl) {
        if (deeplinkUrl == null) return null;
        String lower = deeplinkUrl.toLowerCase();
        if (lower.startsWith("openapp.jdmobile://")) {
            return "com.jingdong.app.mall";
        } else if (lower.startsWith("taobao://") || lower.startsWith("tbopen://")) {
            return "com.taobao.taobao";
        } else if (lower.startsWith("tmast://") || lower.startsWith("tmopen://")) {
            return "com.tmall.wireless";
        } else if (lower.startsWith("pinduoduo://") || lower.startsWith("pddopen://")) {
            return "com.xunmeng.pinduoduo";
        }
        return null;
    }

    /**
     * 判断deeplink的params参数中是否缺少关键内容字段（des和skuId均为空）
     * @return true表示缺少关键参数，应直接打开app主页
     */
    private static boolean isDeeplinkMissingRouteParams(String deeplinkUrl) {
        // Parses the "params" query value as a JSON object. params={"des":"","skuId":""} gives
        // true, params={"skuId":"123"} gives false, and no params gives false. Invalid JSON, or an
        // opaque URI on which getQueryParameter throws, is logged and also gives false.
        if (deeplinkUrl == null) return false;
        try {
            Uri uri = Uri.parse(deeplinkUrl);
            String paramsStr = uri.getQueryParameter("params");
            if (!TextUtils.isEmpty(paramsStr)) {
                JSONObject paramsJson = new JSONObject(paramsStr);
                String des = paramsJson.optString("des", "");
                String skuId = paramsJson.optString("skuId", "");
                return TextUtils.isEmpty(des) && TextUtils.isEmpty(skuId);
            }
        } catch (Exception e) {
            ADXiluLogUtil.w(TAG, "解析deeplink参数失败: " + e.getMessage());
        }
        return false;
    }

    // ==================== interactionType=4 快应用流程 ====================

    private static void openQuickLink(Context context, String quickLink) {
        // An empty quick link only logs; unlike the URL flows, there is no web view fallback.
        if (TextUtils.isEmpty(quickLink)) {
            ADXiluLogUtil.e(TAG, "quickLink为空");
            return;
        }

        try {
            // The link opens in whatever app resolves its scheme. If none does, startActivity
            // throws and the failure is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(quickLink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ADXiluLogUtil.d(TAG, "打开快应用成功: " + quickLink);
        } catch (Exception e) {
            ADXiluLogUtil.e(TAG, "打开快应用失败: " + e.getMessage());
        }
    }

    // ==================== interactionType=5 快应用落地页流程 ====================

    private static void openQuickLanding(Context context, String quickLanding, AdxAd ad) {
        // The quick landing URL opens in the in-app web view with ad data; an empty value only
        // logs.
        if (TextUtils.isEmpty(quickLanding)) {
            ADXiluLogUtil.e(TAG, "quickLanding为空");
            return;
        }

        openWithWebView(context, quickLanding, ad);
    }

    // ==================== interactionType=6 微信小程序流程 ====================

    private static void openWechatMiniProgram(Context context, WechatInfo wechatInfo) {
        if (wechatInfo == null) {
            ADXiluLogUtil.e(TAG, "wechatInfo为空");
            return;
        }

        String appId = wechatInfo.getAppId();
        String userName = wechatInfo.getUserName();
        String path = wechatInfo.getPath();
        ADXiluLogUtil.d(TAG, "微信小程序 appId: " + appId + ", userName: " + userName +
                ", path: " + path + ", extraData: " + wechatInfo.getExtraData());

        // A non-empty userName overrides appId, and the result is sent as the request's userName.
        // With appId "A" and userName "B", "B" is sent; with only appId "A", "A" is sent.
        if (!TextUtils.isEmpty(userName)) {
            appId = userName;
        }

        if (TextUtils.isEmpty(appId)) {
            ADXiluLogUtil.e(TAG, "微信小程序userName和appId都为空");
            return;
        }

        // Only checks that the WeChat package is present. No tracking is reported anywhere on the
        // mini program path.
        if (!isWechatInstalled(context)) {
            ADXiluLogUtil.e(TAG, "微信未安装");
            return;
        }

        try {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = appId;
            // path is set only when non-empty; otherwise it stays unset. The release mini program
            // type is always requested.
            if (!TextUtils.isEmpty(path)) {
                req.path = path;
            }
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

            // A false result from sendReq is only logged, with no fallback.
            boolean success = wxApi.sendReq(req);
            if (success) {
                ADXiluLogUtil.d(TAG, "调起微信小程序成功: " + appId);
            } else {
                ADXiluLogUtil.e(TAG, "调起微信小程序失败: sendReq返回false");
            }
        } catch (Exception e) {
            ADXiluLogUtil.e(TAG, "调起微信小程序异常: " + e.getMessage());
        }
    }

    /**
     * Only NameNotFoundException is caught here, so any other exception from the package lookup
     * propagates out of handleClick.
     */
    private static boolean isWechatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
