package com.jaldavan.sdk.core.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存级 LRU 缓存（存解码后的 Bitmap）
 * <p>
 * 容量取 {@link Runtime#maxMemory()}/8，按字节数淘汰
 */
public class MemoryCache {

    private final LruCache<String, Bitmap> mCache;

    public MemoryCache() {
        // Capacity is measured in bytes because sizeOf returns byte counts, e.g. a 256 MB heap
        // gives 32 MB.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // A null value costs nothing, since LruCache sums these sizes to decide eviction.
                if (value == null) {
                    return 0;
                }
                return value.getByteCount();
            }
        };
    }

    /**
     * 读取缓存
     *
     * @param url 图片 URL
     * @return Bitmap 或 null
     */
    public Bitmap get(String url) {
        if (url == null) {
            return null;
        }
        return mCache.get(url);
    }

    /**
     * 写入缓存（忽略空 Bitmap 与已回收实例）
     *
     * @param url    图片 URL
     * @param bitmap 解码后的 Bitmap
     */
    public void put(String url, Bitmap bitmap) {
        // Recycled bitmaps are rejected because their pixels are gone and drawing them would fail.
        if (url == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        mCache.put(url, bitmap);
    }

    /**
     * 删除指定 URL 的内存缓存
     *
     * @param url 图片 URL
     */
    public void remove(String url) {
        if (url == null) {
            return;
        }
        mCache.remove(url);
    }

    /**
     * 清空全部缓存
     */
    public void clear() {
        mCache.evictAll();
    }
}
