/*
 * Decodes images from a byte array or a file into ARGB_8888 bitmaps, scaled down by a power-of-two
 * sample size. Each public decode first runs a bounds-only pass to read the source width and
 * height. It then picks the sample size from those bounds and the requested size, and does the
 * full decode. On OutOfMemoryError the full decode is retried once at twice the sample size, and
 * any other failure returns null.
 */
package com.jaldavan.sdk.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public final class BitmapDecoder {

    private BitmapDecoder() {}

    /**
     * Returns null for null or empty data. A requested width or height of zero or less decodes at
     * full size, because calcSampleSize then returns 1.
     */
    public static Bitmap decode(byte[] data, int reqW, int reqH) {
        if (data == null || data.length == 0) return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int samples = calcSampleSize(opts.outWidth, opts.outHeight, reqW, reqH);
        return decodeSampledBytes(data, samples);
    }

    /**
     * Returns null when the file does not exist. The bounds pass only fills outWidth and
     * outHeight, so the file is read twice.
     */
    public static Bitmap decode(File file, int reqW, int reqH) {
        if (file == null || !file.exists()) return null;
        String path = file.getAbsolutePath();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int samples = calcSampleSize(opts.outWidth, opts.outHeight, reqW, reqH);
        return decodeSampledFile(path, samples);
    }

    private static Bitmap decodeSampledBytes(byte[] data, int samples) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inSampleSize = samples;
        opts.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (OutOfMemoryError oom) {
            // The second try halves each dimension again, so sample 4 becomes 8. If that also runs
            // out of memory, the result is null.
            opts.inSampleSize = samples * 2;
            try {
                return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            } catch (OutOfMemoryError oom2) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap decodeSampledFile(String path, int samples) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inSampleSize = samples;
        opts.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError oom) {
            opts.inSampleSize = samples * 2;
            try {
                return BitmapFactory.decodeFile(path, opts);
            } catch (OutOfMemoryError oom2) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 计算 inSampleSize：取 2 的幂，保证解码后宽、高均不小于目标尺寸。
     * 任一参数非正时返回 1。
     */
    private static int calcSampleSize(int outW, int outH, int reqW, int reqH) {
        // Any non-positive value, including bounds the first pass could not fill, means no
        // downsampling.
        if (reqW <= 0 || reqH <= 0 || outW <= 0 || outH <= 0) return 1;
        int samples = 1;
        while (true) {
            int nextSamples = samples * 2;
            // Stops before a step that would take either side below the target. For 4000x3000 with
            // a 1000x750 target, 2 and 4 (1000x750) are accepted and 8 gives 500, so the result is
            // 4.
            if (outW / nextSamples < reqW || outH / nextSamples < reqH) {
                break;
            }
            samples = nextSamples;
        }
        return samples;
    }
}
