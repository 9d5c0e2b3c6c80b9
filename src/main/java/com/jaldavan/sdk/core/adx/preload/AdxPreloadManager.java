/*
 * Preloads ad images into memory in the background and serves them back as raw bytes or decoded
 * Bitmaps from two size-bounded LruCaches. Both caches are keyed by the MD5 hex of the URL.
 * preloadAdxMaterial picks URLs by creative type and passes each to preloadImage, which skips keys
 * already in the byte cache and queues downloadToMemory on a two-thread pool. The worker stores
 * the bytes, decodes them with BitmapDecoder into the bitmap cache, then posts the callback to the
 * main thread. Video URLs only get a connection warm-up, so the video body is never cached.
 * Readers must pass the exact same URL text, since the key is derived from it.
 */
package com.jaldavan.sdk.core.adx.preload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.adx.model.AdxAd;
import com.jaldavan.sdk.core.image.BitmapDecoder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ADX素材预加载管理器
 * <p>
 * 功能：
 * - 预加载广告素材（图片、视频封面等）到内存
 * - LruCache缓存管理，上限20MB
 * - MD5 URL哈希命名
 */
public class AdxPreloadManager {

    private static final String TAG = "AdxPreload";
    /**
     * Both limits are counted in bytes through sizeOf: 20 * 1024 * 1024 = 20971520. Entries past
     * that are evicted least recently used first.
     */
    private static final int MAX_CACHE_SIZE_MB = 20;
    private static final int MAX_BITMAP_CACHE_MB = 20;
    /**
     * Image downloads and video warm-ups share these two threads; extra tasks wait in the
     * executor's queue.
     */
    private static final int DOWNLOAD_THREAD_COUNT = 2;

    private static AdxPreloadManager sInstance;

    // 内存缓存（原始字节数据）
    private final LruCache<String, byte[]> mMemoryCache;
    // Bitmap缓存（预解码，免去每次show时重新解码）
    private final LruCache<String, Bitmap> mBitmapCache;
    // 下载线程池
    private final ExecutorService mDownloadExecutor;
    // 主线程Handler（回调用）
    private final Handler mMainHandler;

    /**
     * 预加载回调接口
     */
    private interface PreloadCallback {
        void onSuccess(String url, byte[] data);
        void onError(String message);
    }

    /**
     * 获取单例实例
     */
    public static AdxPreloadManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops a thread
        // that waited on the lock from building a second instance.
        if (sInstance == null) {
            synchronized (AdxPreloadManager.class) {
                if (sInstance == null) {
                    sInstance = new AdxPreloadManager();
                }
            }
        }
        return sInstance;
    }

    private AdxPreloadManager() {
        // 初始化内存缓存，上限MAX_CACHE_SIZE_MB MB
        mMemoryCache = new LruCache<String, byte[]>(MAX_CACHE_SIZE_MB * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, byte[] value) {
                // Weighing entries by array length makes the cache capacity a byte count rather
                // than an entry count.
                return value.length;
            }
        };

        // 初始化Bitmap预解码缓存，上限MAX_BITMAP_CACHE_MB MB
        mBitmapCache = new LruCache<String, Bitmap>(MAX_BITMAP_CACHE_MB * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // getByteCount is the decoded pixel memory. At 4 bytes per pixel, a 1080x1920
                // bitmap is 8294400 bytes, so only two fit under the limit.
                return value.getByteCount();
            }
        };

        mDownloadExecutor = Executors.newFixedThreadPool(DOWNLOAD_THREAD_COUNT);
        // Download callbacks are posted here, so they run on the UI thread even though the work
        // runs on the pool.
        mMainHandler = new Handler(Looper.getMainLooper());

        ADXiluLogUtil.d(TAG, "AdxPreloadManager初始化完成，内存上限: " + MAX_CACHE_SIZE_MB + "MB");
    }

    /**
     * 预加载 ADX 素材
     * 根据素材类型预加载：
     * - 视频：预热视频连接并预加载封面图
     * - 图片：预加载主图
     *
     * @param ad ADX 广告素材
     */
    public void preloadAdxMaterial(AdxAd ad) {
        if (ad == null) {
            return;
        }

        // Types 2 and 3 preload the first image, type 4 warms the video connection and preloads
        // the cover, and any other type preloads only the icon.
        int creativeType = ad.getCreativeType();
        ADXiluLogUtil.d(TAG, "预加载ADX素材: creativeType=" + creativeType);

        // 预加载图片
        if (creativeType == 2 || creativeType == 3) {
            String imageUrl = ad.getFirstImageUrl();
            if (imageUrl != null && !imageUrl.isEmpty()) {
                preloadImage(imageUrl);
            }
        }

        // 预加载视频
        if (creativeType == 4) {
            // 视频连接预热
            String videoUrl = ad.getVideoUrl();
            if (videoUrl != null && !videoUrl.isEmpty()) {
                warmupConnection(videoUrl);
            }

            // 预加载封面图
            String coverUrl = ad.getVideoCoverUrl();
            if (coverUrl != null && !coverUrl.isEmpty()) {
                preloadImage(coverUrl);
            }
        }

        // 预加载图标
        String iconUrl = ad.getFirstIconUrl();
        // The icon is preloaded for every creative type, including types with no main image.
        if (iconUrl != null && !iconUrl.isEmpty()) {
            preloadImage(iconUrl);
        }
    }

    /**
     * 预加载图片到内存，并预解码为Bitmap
     */
    private void preloadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String key = getCacheKey(url);
        // 已缓存字节数据则跳过
        if (mMemoryCache.get(key) != null) {
            ADXiluLogUtil.d(TAG, "图片已缓存: " + key);
            return;
        }

        // The callback only logs; the result is picked up later through the caches.
        downloadToMemory(url, key, new PreloadCallback() {
            @Override
            public void onSuccess(String cacheKey, byte[] data) {
                ADXiluLogUtil.d(TAG, "图片下载完成: " + cacheKey + ", size=" + data.length);
            }

            @Override
            public void onError(String error) {
                ADXiluLogUtil.e(TAG, "图片下载失败: " + error);
            }
        });
    }

    /**
     * 视频连接预热：提前建立连接，预解析DNS
     */
    private void warmupConnection(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        // The warm-up occupies one of the two download threads while it runs.
        mDownloadExecutor.execute(() -> {
            try {
                URL url = new URL(videoUrl);
                // connect and getResponseCode send the request and read the status, with 5-second
                // connect and read timeouts. The body is never read and nothing is cached; only
                // the elapsed time and status are logged.
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                long start = System.currentTimeMillis();
                conn.connect();
                int responseCode = conn.getResponseCode();
                long cost = System.currentTimeMillis() - start;
                ADXiluLogUtil.d(TAG, "视频连接预热完成: " + videoUrl + ", responseCode=" + responseCode + ", 耗时=" + cost + "ms");
                conn.disconnect();
            } catch (Exception e) {
                ADXiluLogUtil.e(TAG, "视频连接预热失败: " + e.getMessage());
            }
        });
    }

    /**
     * 获取已缓存的图片数据
     */
    public byte[] getCachedImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Returns null for an empty URL or a cache miss. A hit also marks the entry as most
        // recently used.
        return mMemoryCache.get(getCacheKey(url));
    }

    /**
     * 获取预解码的Bitmap
     */
    public Bitmap getCachedBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = mBitmapCache.get(getCacheKey(url));
        // A recycled bitmap is treated as a miss, but its entry stays in the cache.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        return null;
    }

    /**
     * 预解码字节数据为Bitmap并存入缓存
     */
    private void decodeAndCacheBitmap(String key, byte[] data) {
        try {
            // The screen size stays 0x0 when the SDK context is null; BitmapDecoder receives those
            // zeros as given.
            int screenWidth = 0;
            int screenHeight = 0;
            // A null SDK instance throws here, and the catch below turns that into a logged
            // warning with no bitmap cached.
            Context ctx = ADXiluSdk.getInstance().getContext();
            if (ctx != null) {
                DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
            Bitmap bitmap = BitmapDecoder.decode(data, screenWidth, screenHeight);
            if (bitmap != null) {
                // The two caches evict independently, so isCached can be true while
                // getCachedBitmap returns null.
                mBitmapCache.put(key, bitmap);
                ADXiluLogUtil.d(TAG, "预解码Bitmap完成: " + key + ", " + bitmap.getWidth() + "x" + bitmap.getHeight());
            }
        } catch (Exception e) {
            ADXiluLogUtil.w(TAG, "预解码Bitmap失败: " + e.getMessage());
        }
    }

    /**
     * 检查缓存是否存在
     */
    public boolean isCached(String url) {
        // True only when the raw bytes are cached; the bitmap cache is not checked.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return mMemoryCache.get(getCacheKey(url)) != null;
    }

    /**
     * 清理所有缓存
     */
    public void clearCache() {
        // Downloads still running can repopulate both caches after this clear.
        mMemoryCache.evictAll();
        mBitmapCache.evictAll();
        ADXiluLogUtil.d(TAG, "清理所有缓存完成");
    }

    /**
     * 获取缓存key（MD5哈希）
     */
    private String getCacheKey(String url) {
        try {
            // Produces 32 lowercase hex characters. %02x prints a negative byte as its unsigned
            // value, so -1 becomes "ff".
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Fallback key is the decimal hashCode, a different format from the MD5 keys, used
            // only if MD5 or UTF-8 is unavailable.
            return String.valueOf(url.hashCode());
        }
    }

    /**
     * 下载到内存
     */
    private void downloadToMemory(String url, String key, PreloadCallback callback) {
        mDownloadExecutor.execute(() -> {
            try {
                URL fileUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) fileUrl.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(15000);
                connection.connect();

                int responseCode = connection.getResponseCode();

                // Any status other than 200 counts as an error, including 204, and nothing is
                // cached.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    mMainHandler.post(() -> callback.onError("HTTP错误: " + responseCode));
                    connection.disconnect();
                    return;
                }

                InputStream input = connection.getInputStream();
                ByteArrayOutputStream output = new ByteArrayOutputStream();

                byte[] buffer = new byte[4096];
                int bytesRead;
                // The whole body is buffered in memory before caching.
                while ((bytesRead = input.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }

                byte[] data = output.toByteArray();
                output.close();
                input.close();
                connection.disconnect();

                // 存入内存缓存（原始字节）
                mMemoryCache.put(key, data);

                // 预解码为Bitmap并缓存，免去每次show时重新解码
                decodeAndCacheBitmap(key, data);

                // onSuccess receives the cache key, not the URL, as its first argument.
                mMainHandler.post(() -> callback.onSuccess(key, data));
            } catch (Exception e) {
                ADXiluLogUtil.e(TAG, "下载失败: " + e.getMessage());
                // Any failure here, such as a bad URL, a timeout or an I/O error, is logged and
                // reported on the main thread; neither cache is written unless the download
                // completed.
                mMainHandler.post(() -> callback.onError(e.getMessage()));
            }
        });
    }
}
