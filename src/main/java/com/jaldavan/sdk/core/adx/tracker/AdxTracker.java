package com.jaldavan.sdk.core.adx.tracker;

import android.view.View;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.adx.model.AdxTracking;
import com.jaldavan.sdk.core.adx.model.AdxVideoTracking;
import com.jaldavan.sdk.core.http.HttpManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ADX 广告的监测上报：对监测链接发 GET 请求，先把链接里的宏替换成本次事件的值
 */
public class AdxTracker {
    private static final String TAG = "AdxTracker";

    /**
     * 点击坐标（相对广告视图，像素）和按下、抬起的时间
     */
    public static class ClickInfo {
        /**
         * Every value here is written into the URL as its decimal string.
         */
        final int downX;
        final int downY;
        final int upX;
        final int upY;
        final long downTime;
        final long upTime;

        public ClickInfo(int downX, int downY, int upX, int upY, long downTime, long upTime) {
            this.downX = downX;
            this.downY = downY;
            this.upX = upX;
            this.upY = upY;
            this.downTime = downTime;
            this.upTime = upTime;
        }
    }

    /**
     * 视频播放信息：时长、开始和结束时间（秒），是否首帧、末帧播放，场景、类型、行为、状态，当前播放位置（毫秒）
     */
    public static class VideoInfo {
        final int duration;
        final int beginTime;
        final int endTime;
        final int playFirstFrame;
        final int playLastFrame;
        final int scene;
        final int type;
        final int behavior;
        final int status;
        /**
         * Goes into __PLAY_MSEC__, while the other fields map one-to-one onto the macros in
         * videoMacros.
         */
        final int position;

        public VideoInfo(int duration, int beginTime, int endTime, int playFirstFrame, int playLastFrame,
                         int scene, int type, int behavior, int status, int position) {
            this.duration = duration;
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.playFirstFrame = playFirstFrame;
            this.playLastFrame = playLastFrame;
            this.scene = scene;
            this.type = type;
            this.behavior = behavior;
            this.status = status;
            this.position = position;
        }
    }

    public static void reportImpression(AdxTracking tracking) {
        fire(tracking == null ? null : tracking.getAdImpUrl(), null);
    }

    public static void reportClick(AdxTracking tracking) {
        fire(tracking == null ? null : tracking.getAdClickUrl(), null);
    }

    /**
     * Macros exist only for the inputs given. With a null view or clickInfo, those placeholders
     * stay in the URL as sent.
     */
    public static void reportClick(AdxTracking tracking, View view, ClickInfo clickInfo) {
        Map<String, String> macros = new LinkedHashMap<>();
        if (view != null) {
            macros.put("__WIDTH__", String.valueOf(view.getWidth()));
            macros.put("__HEIGHT__", String.valueOf(view.getHeight()));
        }
        if (clickInfo != null) {
            macros.put("__DOWN_X__", String.valueOf(clickInfo.downX));
            macros.put("__DOWN_Y__", String.valueOf(clickInfo.downY));
            macros.put("__UP_X__", String.valueOf(clickInfo.upX));
            macros.put("__UP_Y__", String.valueOf(clickInfo.upY));
            macros.put("__DOWN_TIME__", String.valueOf(clickInfo.downTime));
            macros.put("__UP_TIME__", String.valueOf(clickInfo.upTime));
        }
        fire(tracking == null ? null : tracking.getAdClickUrl(), macros);
    }

    public static void reportSkip(AdxTracking tracking) {
        fire(tracking == null ? null : tracking.getAdSkipUrl(), null);
    }

    public static void reportClose(AdxTracking tracking) {
        fire(tracking == null ? null : tracking.getAdCloseUrl(), null);
    }

    public static void reportDownloadStart(AdxTracking tracking) {
        fire(tracking == null ? null : tracking.getAdDownStartUrl(), null);
    }

    public static void reportDownloadFinish(AdxTracking tracking) {
        fire(tracking == null ? null : tracking.getAdDownFinUrl(), null);
    }

    public static void reportInstallStart(AdxTracking tracking) {
        fire(tracking == null ? null : tracking.getAdDownInstallStartUrl(), null);
    }

    /**
     * 下载的应用安装完成：上报安装完成和激活
     */
    public static void reportInstalled(AdxTracking tracking) {
        // Null tracking skips both the install report and the activation report.
        if (tracking == null) {
            return;
        }
        fire(tracking.getAdDownInstallUrl(), null);
        // Activation is fired at the same moment as install completion, not on a later launch.
        fire(tracking.getActive(), null);
    }

    public static void reportDeeplinkTry(AdxTracking tracking) {
        fire(tracking == null ? null : tracking.getDpTry(), null);
    }

    public static void reportDeeplinkSuccess(AdxTracking tracking) {
        fire(tracking == null ? null : tracking.getDpSuccessUrl(), null);
    }

    public static void reportDeeplinkFail(AdxTracking tracking) {
        fire(tracking == null ? null : tracking.getDpFailUrl(), null);
    }

    public static void reportVideoStart(AdxTracking tracking, VideoInfo videoInfo) {
        if (tracking == null) {
            return;
        }
        AdxVideoTracking video = tracking.getVideoTracking();
        // URLs on the tracking object win. The nested video tracking is used only when those are
        // null or empty.
        fire(pick(tracking.getStartUrl(), video == null ? null : video.getStartUrl()), videoMacros(videoInfo));
    }

    public static void reportVideoEnd(AdxTracking tracking, VideoInfo videoInfo) {
        if (tracking == null) {
            return;
        }
        AdxVideoTracking video = tracking.getVideoTracking();
        fire(pick(tracking.getEndUrl(), video == null ? null : video.getEndUrl()), videoMacros(videoInfo));
    }

    /**
     * 播放到 25%、50%、75% 时上报对应的进度监测
     */
    public static void reportVideoProgress(int percent, AdxTracking tracking, VideoInfo videoInfo) {
        if (tracking == null) {
            return;
        }
        AdxVideoTracking video = tracking.getVideoTracking();
        List<String> urls;
        // Only exactly 25, 50 and 75 report anything. Any other percent returns silently, so
        // callers must pass these values.
        if (percent == 25) {
            urls = pick(tracking.getPlay25Url(), video == null ? null : video.getPlay25Url());
        } else if (percent == 50) {
            urls = pick(tracking.getPlay50Url(), video == null ? null : video.getPlay50Url());
        } else if (percent == 75) {
            urls = pick(tracking.getPlay75Url(), video == null ? null : video.getPlay75Url());
        } else {
            return;
        }
        fire(urls, videoMacros(videoInfo));
    }

    private static List<String> pick(List<String> urls, List<String> videoUrls) {
        // An empty primary list counts as absent. For example ([], [v]) gives [v], while two null
        // or empty lists give nothing to fire.
        return urls != null && !urls.isEmpty() ? urls : videoUrls;
    }

    private static Map<String, String> videoMacros(VideoInfo info) {
        Map<String, String> macros = new LinkedHashMap<>();
        if (info != null) {
            macros.put("__VIDEO_TIME__", String.valueOf(info.duration));
            macros.put("__BEGIN_TIME__", String.valueOf(info.beginTime));
            macros.put("__END_TIME__", String.valueOf(info.endTime));
            macros.put("__PLAY_FIRST_FRAME__", String.valueOf(info.playFirstFrame));
            macros.put("__PLAY_LAST_FRAME__", String.valueOf(info.playLastFrame));
            macros.put("__SCENE__", String.valueOf(info.scene));
            macros.put("__TYPE__", String.valueOf(info.type));
            macros.put("__BEHAVIOR__", String.valueOf(info.behavior));
            macros.put("__STATUS__", String.valueOf(info.status));
            macros.put("__PLAY_MSEC__", String.valueOf(info.position));
        }
        return macros;
    }

    private static void fire(List<String> urls, Map<String, String> macros) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // One timestamp for the whole batch, so every URL of one event carries the same __TS__.
        String ts = String.valueOf(System.currentTimeMillis());
        for (String url : urls) {
            if (url == null || url.isEmpty()) {
                continue;
            }
            // __TS__ is replaced before the caller's macros. Replacement is literal text with no
            // URL encoding, so values go in exactly as given.
            String target = url.replace("__TS__", ts);
            if (macros != null) {
                // LinkedHashMap keeps insertion order, so replacements run in the order the macros
                // were put.
                for (Map.Entry<String, String> entry : macros.entrySet()) {
                    target = target.replace(entry.getKey(), entry.getValue());
                }
            }
            final String finalUrl = target;
            // Each URL becomes its own task on the HTTP pool. fire returns at once, and the
            // outcome is only logged.
            HttpManager.getInstance().getHttpThreadPoolExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    get(finalUrl);
                }
            });
        }
    }

    private static void get(String url) {
        HttpURLConnection connection = null;
        try {
            // getResponseCode is what actually sends the request. The body is never read.
            connection = (HttpURLConnection) new URL(url).openConnection();
            // At most 5 s to connect and 5 s per read, which bounds how long one endpoint can hold
            // a pool thread.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Redirects are followed, but HttpURLConnection does not follow one that switches
            // between http and https.
            connection.setInstanceFollowRedirects(true);
            ADXiluLogUtil.d(TAG, "track " + connection.getResponseCode() + " " + url);
        } catch (Exception e) {
            ADXiluLogUtil.e(TAG, "track failed: " + url + " " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
