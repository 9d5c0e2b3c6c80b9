/*
 * Loads an image URL into an ImageView through a memory cache, then a disk cache in the app cache
 * directory, then an HTTP download. loadImage records the URL each view currently wants and serves
 * memory hits at once. On a miss it queues one work item per URL, and later calls for the same URL
 * only join that URL's waiter list. process runs on the download pool: it decodes at the first
 * view's size, caches the bitmap and hands the raw bytes to a single disk thread. dispatch then
 * posts to the main thread, clears the waiter list and sets the bitmap only on views whose current
 * URL still matches.
 */
package com.jaldavan.sdk.core.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.config.ADXiluImageLoader;
import com.jaldavan.sdk.listener.ADImageLoaderCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 默认图片加载器。
 *
 * <h3>关键设计</h3>
 * <ul>
 *   <li>三级缓存：内存缓存 + 磁盘缓存 + 网络。</li>
 *   <li>单图解码采样：按 ImageView 目标尺寸算 inSampleSize，降低内存占用。</li>
 *   <li>in-flight 请求合并：同一 URL 并发请求只下载一次，回调广播给所有 ImageView。</li>
 *   <li>弱引用 ImageView + 当前 URL 校验：避免 View 复用时图片错位。</li>
 *   <li>线程池与缓存独立：下载池 + 磁盘写池隔离，避免互相阻塞。</li>
 * </ul>
 */
public class DefaultImageLoader implements ADXiluImageLoader {

    private static final String TAG = "XiluImgLoader";
    /** 单张图片最大下载尺寸，超出则放弃下载，避免 OOM（约 8MB 原始字节）。 */
    private static final long MAX_DOWNLOAD_BYTES = 8 * 1024 * 1024;
    /**
     * Download read chunk size. The size limit is checked per chunk, so up to one chunk past the
     * limit can be read before aborting.
     */
    private static final int IO_BUFFER = 8 * 1024;
    /**
     * Both timeouts are in milliseconds: one for connecting, one for each blocking read.
     */
    private static final int CONNECT_TIMEOUT = 8000;
    private static final int READ_TIMEOUT = 8000;
    /** 磁盘缓存总大小上限：50MB。 */
    private static final long DISK_MAX_SIZE = 50L * 1024 * 1024;

    /** CPU 核数：下载并发取 max(2, min(cpu-1, 4))。 */
    private static final int CPU = Runtime.getRuntime().availableProcessors();
    /**
     * With 8 cores this gives min(7,4)=4 threads. With 2 cores, min(1,4)=1 is raised to 2.
     */
    private static final int THREAD_COUNT = Math.max(2, Math.min(CPU - 1, 4));

    /**
     * Download and decode pool with a fixed thread count and an unbounded queue, so extra work
     * waits instead of being rejected.
     */
    private final ExecutorService mExecutor;
    /**
     * One thread, so disk writes and trims run one at a time in submission order.
     */
    private final ExecutorService mDiskExecutor;
    /**
     * Every view update and callback from background work is posted through this handler.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final MemoryCache mMemoryCache = new MemoryCache();
    /** 磁盘缓存：延迟初始化，拿到 Context 后再创建。 */
    private volatile DiskCache mDiskCache;
    /** in-flight 请求合并。 */
    private final Object mLock = new Object();
    /**
     * Maps a URL to the targets waiting on it. An entry exists from the first miss until dispatch
     * removes it, and the map is only touched while holding mLock.
     */
    private final Map<String, List<Target>> mInFlight = new HashMap<>();
    /** ImageView -> 当前期望 URL，复用时丢弃过时请求结果。 */
    private final WeakHashMap<ImageView, String> mIvCurrentUrl = new WeakHashMap<>();
    /** 屏幕宽高，解码采样目标。 */
    private volatile int mScreenWidth = 0;
    private volatile int mScreenHeight = 0;

    public DefaultImageLoader() {
        mExecutor = new ThreadPoolExecutor(
                THREAD_COUNT,
                THREAD_COUNT,
                30L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    private final AtomicInteger mCount = new AtomicInteger(1);
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "xilu-img-" + mCount.getAndIncrement());
                        t.setPriority(Thread.NORM_PRIORITY);
                        return t;
                    }
                });
        mDiskExecutor = new ThreadPoolExecutor(
                1,
                1,
                30L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    private final AtomicInteger mCount = new AtomicInteger(1);
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "xilu-img-disk-" + mCount.getAndIncrement());
                        t.setPriority(Thread.MIN_PRIORITY);
                        t.setDaemon(true);
                        return t;
                    }
                });
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView, null);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, ADImageLoaderCallback callback) {
        // Null context or view, or an empty URL, is ignored and no callback fires.
        if (context == null || imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // A finishing Activity also gets no load and no callback.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Only the application context is captured by the queued task, not the caller's context.
        final Context app = context.getApplicationContext();
        ensureScreenSize(app);

        // Recorded before any cache check, so a newer request for the same view, even a memory
        // hit, causes results of older requests for it to be skipped.
        mIvCurrentUrl.put(imageView, url);

        // 1. 内存缓存命中：同步设置
        Bitmap fromMem = mMemoryCache.get(url);
        // A hit sets the bitmap and calls onSuccess on the calling thread, with no thread switch.
        if (fromMem != null && !fromMem.isRecycled()) {
            try {
                imageView.setImageBitmap(fromMem);
            } catch (Exception e) {
                ADXiluLogUtil.w(TAG, "setImageBitmap(mem) failed: " + e.getMessage());
            }
            if (callback != null) {
                try { callback.onSuccess(); } catch (Exception ignore) {}
            }
            return;
        }

        // 2. in-flight 合并：已有相同 URL 请求，挂载回调
        Target target = new Target(imageView, callback);
        // Lookup and insert happen under one lock, so two concurrent misses for one URL cannot
        // both start a download.
        synchronized (mLock) {
            List<Target> waiters = mInFlight.get(url);
            if (waiters != null) {
                waiters.add(target);
                ADXiluLogUtil.d(TAG, "reuse in-flight request: " + url);
                return;
            }
            waiters = new ArrayList<>();
            waiters.add(target);
            mInFlight.put(url, waiters);
        }

        // Sizes come from this first view only. Views that join later receive the bitmap decoded
        // for it.
        final int reqW = ivSize(imageView, true);
        final int reqH = ivSize(imageView, false);

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                process(app, url, reqW, reqH);
            }
        });
    }

    /** 在工作线程跑：磁盘命中 -> 网络下载 -> 解码 -> 回主线程广播。 */
    private void process(Context context, String url, int reqW, int reqH) {
        // Created on first use from the cache directory of the application context passed in.
        DiskCache disk = ensureDiskCache(context);

        // 1. 磁盘命中
        File file = disk.getFile(url);
        // A file that exists but cannot be decoded is removed, and the image is downloaded again.
        if (file != null) {
            Bitmap b = BitmapDecoder.decode(file, reqW, reqH);
            if (b != null) {
                ADXiluLogUtil.d(TAG, "disk cache hit: " + url);
                mMemoryCache.put(url, b);
                dispatch(url, b, true);
                return;
            }
            // 解码失败，删除后走网络下载
            disk.remove(url);
            ADXiluLogUtil.w(TAG, "disk decode failed, fallback to download: " + url);
        }

        // 2. 网络下载
        byte[] data = download(url);
        // Non-200 status, oversize body and I/O errors all reach every waiter as onError.
        if (data == null || data.length == 0) {
            dispatch(url, null, false);
            return;
        }
        ADXiluLogUtil.d(TAG, "downloaded: " + url + " ,size=" + data.length);

        // 3. 写磁盘缓存（独立磁盘线程池，避免阻塞后续解码与回调）
        writeDiskAsync(disk, url, data);

        // 4. 按目标尺寸解码，降低内存
        Bitmap b = BitmapDecoder.decode(data, reqW, reqH);
        if (b == null) {
            dispatch(url, null, false);
            return;
        }
        // The memory cache is filled before dispatch is posted, so calls made after this point hit
        // memory instead of joining the waiter list.
        mMemoryCache.put(url, b);
        dispatch(url, b, true);
    }

    private void writeDiskAsync(final DiskCache disk, final String url, final byte[] data) {
        mDiskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Each write is followed by maybeTrim on the same single thread, so neither
                // overlaps another disk task.
                disk.put(url, data);
                disk.maybeTrim();
            }
        });
    }

    /** 回主线程广播到所有 in-flight target，并校验 URL 是否已换。 */
    private void dispatch(final String url, final Bitmap bmp, final boolean success) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<Target> waiters;
                synchronized (mLock) {
                    // Removing the list under the lock ends the merge window. A later request for
                    // this URL starts a new download unless the memory cache already holds the
                    // bitmap.
                    waiters = mInFlight.remove(url);
                }
                if (waiters == null || waiters.isEmpty()) return;
                for (Target t : waiters) {
                    ImageView iv = t.weakIv.get();
                    if (success && bmp != null && !bmp.isRecycled() && iv != null) {
                        // Skips views rebound to another URL since the request, such as a recycled
                        // list row. Their callback below still fires.
                        String expect = mIvCurrentUrl.get(iv);
                        if (url.equals(expect)) {
                            try {
                                iv.setImageBitmap(bmp);
                            } catch (Exception e) {
                                ADXiluLogUtil.w(TAG, "setImageBitmap failed: " + e.getMessage());
                            }
                        }
                    }
                    if (t.callback != null) {
                        try {
                            // The callback reports the load result, not whether this particular
                            // view was updated.
                            if (success) t.callback.onSuccess();
                            else t.callback.onError();
                        } catch (Exception ignore) {}
                    }
                }
            }
        });
    }

    private DiskCache ensureDiskCache(Context context) {
        // Double-checked creation. The field is volatile, so other threads see a fully built
        // instance.
        if (mDiskCache == null) {
            synchronized (this) {
                if (mDiskCache == null) {
                    mDiskCache = new DiskCache(context.getCacheDir(), DISK_MAX_SIZE);
                }
            }
        }
        return mDiskCache;
    }

    /** 延迟获取屏幕尺寸，用于解码采样的兜底目标。 */
    private void ensureScreenSize(Context context) {
        // Only the width is tested, so once it is set, later calls do nothing.
        if (mScreenWidth > 0) return;
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
        } catch (Exception e) {
            ADXiluLogUtil.w(TAG, "ensureScreenSize failed: " + e.getMessage());
        }
    }

    /** 解析 ImageView 目标尺寸：依次取实际尺寸、measured、layout，再退屏幕宽高。 */
    private int ivSize(ImageView iv, boolean width) {
        int v = width ? iv.getWidth() : iv.getHeight();
        if (v <= 0) {
            v = width ? iv.getMeasuredWidth() : iv.getMeasuredHeight();
        }
        if (v <= 0 && iv.getLayoutParams() != null) {
            ViewGroup.LayoutParams lp = iv.getLayoutParams();
            // The layout values may be the negative MATCH_PARENT or WRAP_CONTENT constants. These
            // fall through to the screen size.
            v = width ? lp.width : lp.height;
        }
        if (v <= 0) {
            v = width ? mScreenWidth : mScreenHeight;
        }
        // Returns 0 when nothing is known, which makes the decoder use sample size 1.
        return v > 0 ? v : 0;
    }

    /** 同步下载：读取字节，设超时，超出大小则放弃。 */
    private static byte[] download(String urlStr) {
        HttpURLConnection conn = null;
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("GET");
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Accept", "image/*,*/*;q=0.8");
            int code = conn.getResponseCode();
            // Only 200 is accepted. Any other status, including 206, returns null.
            if (code != HttpURLConnection.HTTP_OK) {
                ADXiluLogUtil.w(TAG, "download failed, code=" + code + " url=" + urlStr);
                return null;
            }
            in = conn.getInputStream();
            out = new ByteArrayOutputStream();
            byte[] buf = new byte[IO_BUFFER];
            int n;
            long total = 0;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                total += n;
                // Aborts once the total exceeds the limit. The finally block still closes both
                // streams and disconnects.
                if (total > MAX_DOWNLOAD_BYTES) {
                    ADXiluLogUtil.w(TAG, "download aborted, exceed max size: " + urlStr);
                    return null;
                }
            }
            return out.toByteArray();
        } catch (Exception e) {
            ADXiluLogUtil.w(TAG, "download error: " + e.getMessage() + " url=" + urlStr);
            return null;
        } finally {
            if (in != null) try { in.close(); } catch (Exception ignore) {}
            if (out != null) try { out.close(); } catch (Exception ignore) {}
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Pairs a waiting view with its callback. The weak reference lets the view be collected while
     * its download is pending; in that case only the callback runs.
     */
    private static final class Target {
        final WeakReference<ImageView> weakIv;
        final ADImageLoaderCallback callback;
        Target(ImageView iv, ADImageLoaderCallback cb) {
            this.weakIv = new WeakReference<>(iv);
            this.callback = cb;
        }
    }
}
