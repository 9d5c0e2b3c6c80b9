/*
 * Keeps raw image bytes on disk, one file per URL inside a subfolder of the given parent
 * directory, named by MD5Util.md5 of the URL. put writes to a .tmp file and then renames it onto
 * the target. get reads the whole file and bumps its lastModified on a hit, so file times act as
 * access order. maybeTrim lets trim run at most once a minute, and trim deletes the
 * oldest-modified files until the folder total fits mMaxSize. get, put, remove and maybeTrim
 * synchronize on the instance; getFile does not.
 */
package com.jaldavan.sdk.core.image;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.util.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 磁盘缓存（LRU by access-order，保留原始字节）
 * <p>
 * - 文件名：key 的 MD5，无特殊字符问题
 * - 原子写：先写 .tmp，再 rename
 * - 访问时 setLastModified，LRU 淘汰
 * - 容量超标时由 maybeTrim 淘汰，两次淘汰至少间隔 1 分钟
 */
public class DiskCache {

    private static final String TAG = "XiluDiskCache";
    private static final String DIR_NAME = "xilu_img";
    private static final String TMP_SUFFIX = ".tmp";
    // maybeTrim 的最小间隔（毫秒）：1 分钟
    private static final long TRIM_INTERVAL_MS = 60 * 1000;

    /**
     * Every entry lives directly in this folder, leftover .tmp files included, and trim counts all
     * of them toward mMaxSize.
     */
    private final File mDir;
    private final long mMaxSize;
    // 上次执行 trim 的时间
    private long mLastTrimAt = 0L;

    /**
     * The result of mkdirs is not checked; if the folder is missing, reads miss and writes fail
     * inside put's catch, where they are only logged.
     */
    public DiskCache(File parentDir, long maxSize) {
        mDir = new File(parentDir, DIR_NAME);
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
        mMaxSize = maxSize;
    }

    /**
     * 根据 keyOf 的文件名构造 File
     */
    private File toFile(String name) {
        return new File(mDir, name);
    }

    /**
     * 读取缓存
     *
     * @param url 图片 URL
     * @return 原始字节，未命中或读取失败返回 null
     */
    public synchronized byte[] get(String url) {
        // A null URL gives a null key, so it counts as a miss.
        String name = keyOf(url);
        if (name == null) {
            return null;
        }
        File f = toFile(name);
        if (!f.exists()) {
            return null;
        }
        try {
            byte[] data = readFile(f);
            // An empty file counts as a miss; it stays on disk and its lastModified is not
            // refreshed.
            if (data != null && data.length > 0) {
                // 命中时更新 lastModified 用于 LRU
                f.setLastModified(System.currentTimeMillis());
                return data;
            }
        } catch (Exception e) {
            ADXiluLogUtil.w(TAG, "disk read failed: " + e.getMessage());
        }
        return null;
    }

    /**
     * 返回 URL 在磁盘上的 File，不存在时返回 null
     */
    public File getFile(String url) {
        // Unlike get, this neither synchronizes nor refreshes lastModified, so handing out the
        // File does not keep trim from choosing it.
        String name = keyOf(url);
        if (name == null) {
            return null;
        }
        File f = toFile(name);
        return f.exists() ? f : null;
    }

    /**
     * 删除指定 URL 的磁盘缓存
     *
     * @param url 图片地址
     */
    public synchronized void remove(String url) {
        String name = keyOf(url);
        if (name == null) {
            return;
        }
        File f = toFile(name);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * 写入缓存
     *
     * @param url  图片 URL
     * @param data 原始字节流
     */
    public synchronized void put(String url, byte[] data) {
        // Null or empty data is dropped, so a zero-length entry never reaches disk.
        if (data == null || data.length == 0) {
            return;
        }
        String name = keyOf(url);
        if (name == null) {
            return;
        }
        // Readers only ever look at the target name, so a half-written .tmp is never returned; the
        // rename is what publishes the bytes.
        File tmp = new File(mDir, name + TMP_SUFFIX);
        File target = toFile(name);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tmp);
            fos.write(data);
            fos.flush();
            // The old target is removed first because File.renameTo is not guaranteed to replace
            // an existing file.
            if (target.exists()) {
                target.delete();
            }
            // If the rename fails, the tmp is discarded and the old target is already gone, so the
            // URL becomes a miss.
            if (!tmp.renameTo(target)) {
                tmp.delete();
            }
        } catch (Exception e) {
            ADXiluLogUtil.w(TAG, "disk write failed: " + e.getMessage());
            tmp.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 按需触发淘汰：距离上次 trim 超过 1 分钟才执行
     */
    public synchronized void maybeTrim() {
        long now = System.currentTimeMillis();
        // Example: with mLastTrimAt at 0, the first call trims; a call 30000 ms later returns
        // here, and one 60000 ms after the first trims again. The stamp is set even when trim
        // deletes nothing.
        if (now - mLastTrimAt < TRIM_INTERVAL_MS) {
            return;
        }
        mLastTrimAt = now;
        trim();
    }

    private void trim() {
        // listFiles returns null when the folder is missing or unreadable; that case and an empty
        // folder both end here.
        File[] files = mDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= mMaxSize) {
            return;
        }
        // 按 lastModified 升序（最老优先淘汰）
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Example: with a limit of 100 and files of 50, 40 and 30 bytes from oldest to newest, the
        // total is 120; deleting the 50-byte file leaves 70 and the loop stops. A failed delete
        // leaves the total unchanged, and the loop moves on to the next file.
        for (File f : files) {
            if (total <= mMaxSize) {
                break;
            }
            long size = f.length();
            if (f.delete()) {
                total -= size;
            }
        }
    }

    private static byte[] readFile(File f) throws Exception {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            // The buffer is sized to the file length at open time, and the loop repeats because
            // one read may return fewer bytes; if the stream ends early, the unfilled tail stays
            // zero.
            byte[] buf = new byte[(int) f.length()];
            int read = 0;
            while (read < buf.length) {
                int n = fis.read(buf, read, buf.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return buf;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * A null URL gives a null key, which every public method treats as a miss or a no-op.
     */
    private static String keyOf(String url) {
        if (url == null) {
            return null;
        }
        return MD5Util.md5(url);
    }
}
