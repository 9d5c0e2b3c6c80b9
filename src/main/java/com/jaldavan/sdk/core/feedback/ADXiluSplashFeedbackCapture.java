package com.jaldavan.sdk.core.feedback;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.complaint.ADXiluComplaintStore;
import com.jaldavan.sdk.core.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 开屏反馈截图：截下开屏存到应用缓存并登记；把截图复制到系统相册，便于在相册选择器里选中它作为投诉证据
 */
public class ADXiluSplashFeedbackCapture {
    private static final String TAG = "ADXiluSplashFeedbackCapture";

    /**
     * 截下视图当前的画面，存成 PNG 并登记为反馈截图
     *
     * @param savedAt 截图时间
     * @return 截图的 file:// 地址，失败时为空串
     */
    public static String capture(View view, long savedAt) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer);
            byte[] bytes = buffer.toByteArray();
            File dir = new File(view.getContext().getCacheDir(), "xilu_feedback");
            dir.mkdirs();
            File file = new File(dir, "xilu_feedback_" + savedAt + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            String uri = Uri.fromFile(file).toString();
            ADXiluComplaintStore.registerScreenshot(MD5Util.md5Hex(bytes), uri, savedAt);
            return uri;
        } catch (Exception e) {
            ADXiluLogUtil.e(TAG, "开屏截图失败: " + e.getMessage());
            return "";
        }
    }

    /**
     * 复制到相册并登记这张图，失败时返回 null
     *
     * @param savedAt 截图时间，投诉时据此判断截图是否过期
     */
    public static Uri copyToPublicGallery(Context context, Uri src, long savedAt) {
        if (context == null || src == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri target = null;
        try {
            byte[] bytes;
            try (InputStream in = resolver.openInputStream(src)) {
                if (in == null) {
                    return null;
                }
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    buffer.write(chunk, 0, n);
                }
                bytes = buffer.toByteArray();
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "xilu_feedback_" + savedAt + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            target = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (target == null) {
                return null;
            }
            try (OutputStream out = resolver.openOutputStream(target)) {
                if (out == null) {
                    resolver.delete(target, null, null);
                    return null;
                }
                out.write(bytes);
            }
            ADXiluComplaintStore.registerScreenshot(MD5Util.md5Hex(bytes), target.toString(), savedAt);
            return target;
        } catch (Exception e) {
            ADXiluLogUtil.e(TAG, "复制截图到相册失败: " + e.getMessage());
            if (target != null) {
                resolver.delete(target, null, null);
            }
            return null;
        }
    }
}
