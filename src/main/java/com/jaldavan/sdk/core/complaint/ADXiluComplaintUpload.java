/*
 * Uploads a local screenshot as complaint evidence and returns its URL together with the image
 * time and content MD5. ensureUploaded first checks its inputs. It then takes the image time,
 * either passed in or looked up through getImageTime, and rejects images older than 24 hours. Next
 * it reads the bytes under a 20 MB cap, hashes them, and compares the hash with an optional MD5
 * that md5Of recorded earlier. If ADXiluComplaintStore holds a non-empty URL for that hash, the
 * URL is returned with no network call. Otherwise upload posts a multipart request and the new URL
 * is stored under the hash.
 */
package com.jaldavan.sdk.core.complaint;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.api.HttpUrl;
import com.jaldavan.sdk.core.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 举报反馈：上传截图证据，拿到 URL。
 *
 * ensureUploaded() 会先算图片内容 MD5；若本地已经为这张「未用过」的图上传过 URL，
 * 就直接复用，避免同一张图对应多个链接。
 */
public final class ADXiluComplaintUpload {

    /**
     * Both timeouts apply only to the evidence upload connection in upload, 15 seconds to connect
     * and 30 seconds to read.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    /**
     * 20 * 1024 * 1024 is 20,971,520 bytes, and readBytes compares the running total against it on
     * every chunk.
     */
    private static final int MAX_IMAGE_BYTES = 20 * 1024 * 1024; // 20MB
    /**
     * This is the form field name the request body gives the image part, so changing it changes
     * what the server receives.
     */
    private static final String FILE_FIELD_NAME = "file";

    private ADXiluComplaintUpload() {
    }

    /** 上传结果：包含展示用 URL + 截图时间戳 + 内容 MD5。 */
    public static class Result {
        /** 服务端返回的图片 URL（可能是首次上传，也可能是本地已上传过的复用）。 */
        public final String url;
        /** 截图时间戳（毫秒） */
        public final long imageTime;
        /** 图片内容 MD5（16 进制） */
        public final String md5;

        /**
         * The constructor is package-private, so code outside this package can read Results but
         * cannot build them.
         */
        Result(String url, long imageTime, String md5) {
            this.url = url;
            this.imageTime = imageTime;
            this.md5 = md5;
        }
    }

    /**
     * 同步上传截图（需在后台线程调用）。
     * @param context 上下文
     * @param imagePath 本地图片路径（content:// / file:// / 绝对路径）
     * @return 上传结果（包含 URL + 时间戳 + MD5），失败抛异常
     */
    public static Result ensureUploaded(Context context, String imagePath) throws Exception {
        // Passing 0 makes the next overload look up the image time itself.
        return ensureUploaded(context, imagePath, 0);
    }

    /**
     * 同步上传截图（需在后台线程调用）。
     * @param context 上下文
     * @param imagePath 本地图片路径
     * @param preReadImageTime 已记录的截图时间戳（毫秒），≤0 则自行查询
     * @return 上传结果（包含 URL + 时间戳 + MD5）
     */
    public static Result ensureUploaded(Context context, String imagePath, long preReadImageTime) throws Exception {
        // A null expected MD5 makes the full overload skip the content comparison.
        return ensureUploaded(context, imagePath, preReadImageTime, null);
    }

    /**
     * 同步上传截图（需在后台线程调用）。
     * @param context 上下文
     * @param imagePath 当前要提交的本地图片路径
     * @param preReadImageTime 已记录的截图时间戳；≤0 时回落查询图片属性
     * @param expectedMd5 选图时计算的 MD5（16进制）；提交时对照，防止"选完再改图"；传 null 跳过比对
     */
    public static Result ensureUploaded(Context context, String imagePath,
                                        long preReadImageTime, String expectedMd5) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        if (TextUtils.isEmpty(imagePath)) {
            throw new IllegalArgumentException("图片地址为空");
        }
        // Any value of zero or less triggers a lookup, and getImageTime returns 0 on every
        // failure, which the check below turns into an exception.
        long imageTime = preReadImageTime > 0 ? preReadImageTime : getImageTime(context, imagePath);
        ADXiluLogUtil.d("证据图片时间=" + imageTime + (preReadImageTime > 0 ? "（SDK 截屏保存时间）" : "（查询所得）")
                + ", 当前=" + System.currentTimeMillis()
                + ", 图片=" + imagePath);

        // 必须取得图片时间，否则无法确认截图是否在24小时内
        if (imageTime <= 0) {
            throw new IllegalStateException("无法获取该截图的时间，请重新截图后再提交");
        }

        long now = System.currentTimeMillis();
        // For example, an image 25 hours old gives 90,000,000 ms, which exceeds 86,400,000 and is
        // rejected. A time in the future gives a negative difference and passes.
        if (now - imageTime > 24L * 60L * 60L * 1000L) {
            throw new IllegalStateException("该截图已超过24小时，无法提交反馈");
        }

        // An image over the cap or an unreadable file throws from readBytes and reaches the caller
        // unchanged. A null result comes only from a provider that opens no stream.
        byte[] bytes = readBytes(context, imagePath);
        if (bytes == null || bytes.length == 0) {
            throw new IllegalStateException("读取图片失败");
        }

        // 对比选图时记的 MD5 与此刻实时算的 MD5，不一致就拦
        String md5 = MD5Util.md5Hex(bytes);
        if (TextUtils.isEmpty(md5)) {
            throw new IllegalStateException("计算图片指纹失败");
        }
        // The comparison ignores case, so the same hash in upper or lower case still matches. A
        // null or empty expected value skips the check.
        if (!TextUtils.isEmpty(expectedMd5) && !expectedMd5.equalsIgnoreCase(md5)) {
            ADXiluLogUtil.e("证据图内容变了: 选图时=" + expectedMd5 + ", 提交时=" + md5);
            throw new IllegalStateException("证据图片已被修改，请重新选择截图");
        }

        // 这张图以前上传过且没被用掉 → 直接复用旧 URL
        String cachedUrl = ADXiluComplaintStore.getUnusedUploadedUrl(md5);
        if (!TextUtils.isEmpty(cachedUrl)) {
            ADXiluLogUtil.d("这张图以前上传过且没被用掉，直接复用: " + cachedUrl);
            return new Result(cachedUrl, imageTime, md5);
        }

        // The MIME type and file name come from the path string, not from the image bytes.
        String url = upload(context, bytes, guessMimeType(context, imagePath), guessFileName(imagePath));
        // The URL is saved only after upload has returned a non-empty one, because every upload
        // failure throws before this line.
        ADXiluComplaintStore.saveUploadedUrl(md5, url);
        return new Result(url, imageTime, md5);
    }

    /** 计算图片 MD5（用于「选图时」记录指纹，供提交时对照防替换）。 */
    public static String md5Of(Context context, String imagePath) {
        // Failures return null instead of throwing. This includes the oversize exception from
        // readBytes, because Throwable is caught.
        if (context == null || TextUtils.isEmpty(imagePath)) return null;
        try {
            byte[] bytes = readBytes(context, imagePath);
            if (bytes == null || bytes.length == 0) return null;
            return MD5Util.md5Hex(bytes);
        } catch (Throwable e) {
            ADXiluLogUtil.e("计算图片 MD5 失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * 获取图片/截图时间（毫秒）。
     * content:// 优先从 MediaStore 拿 date_added（秒→毫秒），为0则回落到 date_modified，
     * 再回落到 last_modified、datetaken；其他路径取文件修改时间。全部失败返回0。
     */
    public static long getImageTime(Context context, String imagePath) {
        if (context == null || TextUtils.isEmpty(imagePath)) return 0;
        try {
            if (imagePath.startsWith("content://")) {
                Uri uri = Uri.parse(imagePath);
                // date_added and date_modified are read as seconds and multiplied by 1000, so 1000
                // becomes 1,000,000 ms. last_modified and datetaken are returned as they are, as
                // milliseconds.
                long dateAdded = queryLong(context, uri, "date_added");
                ADXiluLogUtil.d("图片时间查询 DATE_ADDED=" + dateAdded);
                if (dateAdded <= 0) {
                    dateAdded = queryLong(context, uri, "date_modified");
                    ADXiluLogUtil.d("图片时间查询 DATE_MODIFIED=" + dateAdded);
                }
                if (dateAdded > 0) return dateAdded * 1000L;
                // 兜底：last_modified 列（毫秒）
                long lastModified = queryLong(context, uri, "last_modified");
                ADXiluLogUtil.d("图片时间查询 last_modified=" + lastModified);
                if (lastModified > 0) return lastModified;
                // 再兜底：datetaken
                long dateTaken = queryLong(context, uri, "datetaken");
                ADXiluLogUtil.d("图片时间查询 DATE_TAKEN=" + dateTaken);
                if (dateTaken > 0) return dateTaken;
                return 0;
            }
            String path = imagePath;
            if (path.startsWith("file://")) {
                // If getPath yields null, the File constructor throws, the catch below runs, and
                // the method returns 0.
                path = Uri.parse(path).getPath();
            }
            File file = new File(path);
            // A missing file gives 0, which ensureUploaded then rejects as an unknown time.
            long lastModified = file.exists() ? file.lastModified() : 0;
            ADXiluLogUtil.d("图片时间查询 file.lastModified=" + lastModified + ", path=" + path);
            return lastModified;
        } catch (Throwable e) {
            ADXiluLogUtil.e("读取图片时间失败: " + e.getMessage());
            return 0;
        }
    }

    /** 从 ContentResolver 查询指定列的 long 值 */
    private static long queryLong(Context context, Uri uri, String column) {
        // Only the first row is read. A null cursor, an empty result or any error all give 0, the
        // same as a stored 0, so callers treat any value of zero or less as missing. The cursor is
        // closed in every case.
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Throwable ignored) {
        } finally {
            if (cursor != null) try { cursor.close(); } catch (Throwable ignored) {}
        }
        return 0;
    }

    // -------------------- Multipart 上传 --------------------

    private static String upload(Context context, byte[] bytes, String mimeType, String fileName) throws Exception {
        // The same boundary string goes into the Content-Type header and into every delimiter in
        // the body, so all three must stay built from this one value.
        String boundary = "----XiluComplaintBoundary" + System.currentTimeMillis();
        String lineEnd = "\r\n";
        HttpURLConnection connection = null;
        DataOutputStream out = null;
        InputStream in = null;
        try {
            URL url = new URL(HttpUrl.API_UPLOAD_COMPLAINT_EVIDENCE);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + boundary);

            out = new DataOutputStream(connection.getOutputStream());

            // file 字段
            StringBuilder fileHead = new StringBuilder();
            // The part is built as the delimiter line, the disposition with field and file name,
            // the content type, a blank line, the raw bytes and a CRLF. The closing delimiter with
            // its trailing dashes ends the body.
            fileHead.append("--").append(boundary).append(lineEnd);
            fileHead.append("Content-Disposition: form-data; name=\"" + FILE_FIELD_NAME
                    + "\"; filename=\"").append(fileName).append("\"").append(lineEnd);
            fileHead.append("Content-Type: ").append(mimeType).append(lineEnd);
            fileHead.append(lineEnd);
            out.write(fileHead.toString().getBytes("UTF-8"));
            out.write(bytes);
            out.write(lineEnd.getBytes("UTF-8"));

            // 结尾
            String foot = "--" + boundary + "--" + lineEnd;
            out.write(foot.getBytes("UTF-8"));
            out.flush();

            // Reading the response code finishes the request and waits for the server. Any status
            // other than 200 throws before the body is read.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("图片上传失败 HTTP " + code);
            }
            in = connection.getInputStream();
            String response = readAll(in);
            ADXiluLogUtil.d("证据图片上传返回: " + response);
            JSONObject json = new JSONObject(response);
            // A missing error_code defaults to -1, so a response without one counts as a failure
            // and its msg, or a default text, becomes the exception message.
            int errorCode = json.optInt("error_code", -1);
            if (errorCode != 0) {
                throw new IllegalStateException(json.optString("msg", "图片上传失败"));
            }
            JSONObject data = json.optJSONObject("data");
            // A missing data object or url field both end as an empty string, which is rejected
            // just below.
            String imageUrl = data == null ? "" : data.optString("url", "");
            if (TextUtils.isEmpty(imageUrl)) {
                throw new IllegalStateException("图片上传失败：返回的 url 为空");
            }
            ADXiluLogUtil.d("证据图片上传成功: " + imageUrl);
            return imageUrl;
        } finally {
            // These cleanup steps run on success and on every exception, closing both streams and
            // releasing the connection.
            closeQuietly(out);
            closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** 读取图片二进制（带大小限制，防OOM） */
    private static byte[] readBytes(Context context, String imagePath) throws Exception {
        InputStream in = null;
        ByteArrayOutputStream bytes = null;
        try {
            // The three accepted forms are content URIs through the resolver, file URIs reduced to
            // their path, and any other string used as a plain file path.
            if (imagePath.startsWith("content://")) {
                in = context.getContentResolver().openInputStream(Uri.parse(imagePath));
            } else if (imagePath.startsWith("file://")) {
                in = new FileInputStream(new File(Uri.parse(imagePath).getPath()));
            } else {
                in = new FileInputStream(new File(imagePath));
            }
            // The resolver may return null instead of a stream, and the caller reports that as a
            // read failure.
            if (in == null) return null;
            bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int total = 0;
            int len;
            // The total is checked before each write, so the chunk that crosses the cap is never
            // added to the buffer.
            while ((len = in.read(buf)) != -1) {
                total += len;
                if (total > MAX_IMAGE_BYTES) {
                    throw new IllegalStateException("图片过大（超过 20MB），请重新截图");
                }
                bytes.write(buf, 0, len);
            }
            return bytes.toByteArray();
        } finally {
            closeQuietly(in);
            closeQuietly(bytes);
        }
    }

    /**
     * For content URIs the resolver's type is used when it is non-empty. Otherwise the lowercased
     * path suffix decides, so "shot.PNG" gives image/png and an unknown suffix falls back to
     * image/jpeg.
     */
    private static String guessMimeType(Context context, String path) {
        try {
            if (path.startsWith("content://")) {
                String type = context.getContentResolver().getType(Uri.parse(path));
                if (!TextUtils.isEmpty(type)) return type;
            }
        } catch (Throwable ignored) {
        }
        String lower = path.toLowerCase();
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".webp")) return "image/webp";
        if (lower.endsWith(".gif")) return "image/gif";
        return "image/jpeg";
    }

    /**
     * The base name is fixed, and only the extension follows the path, using the same suffix rules
     * as guessMimeType.
     */
    private static String guessFileName(String path) {
        String lower = path.toLowerCase();
        if (lower.endsWith(".png")) return "complaint_evidence.png";
        if (lower.endsWith(".webp")) return "complaint_evidence.webp";
        if (lower.endsWith(".gif")) return "complaint_evidence.gif";
        return "complaint_evidence.jpg";
    }

    /**
     * The whole response is buffered and then decoded as UTF-8 in a single step.
     */
    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    /**
     * Errors raised while closing are swallowed so they cannot hide the result or the exception of
     * the enclosing try.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) try {
            c.close();
        } catch (Throwable ignored) {
        }
    }
}
