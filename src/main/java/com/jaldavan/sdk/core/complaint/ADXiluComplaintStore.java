/*
 * Keeps three complaint-related records in one SPManager preferences file: the last successful
 * complaint submission with the blockTime used then, an MD5-to-URL cache of uploaded images, and a
 * registry of feedback screenshots keyed by md5. Storage and JSON errors are mostly caught and
 * logged, ending in a no-op, null or 0. Both JSON-array stores drop entries lacking ts or older
 * than 24 hours whenever they are read or written, and the pruned list is written back, so lookups
 * can also change storage. The submission record is written under a JSON key and a legacy long
 * key, and reads prefer the JSON one.
 */
package com.jaldavan.sdk.core.complaint;

import android.content.Context;
import android.text.TextUtils;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.config.ADXiluComplaintConfig;
import com.jaldavan.sdk.core.manager.SPManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 内部工具：投诉成功的冷却时间戳 + 截图上传结果的本地 MD5 缓存。
 */
public final class ADXiluComplaintStore {

    /**
     * Every key of this class is read and written in this one SPManager file.
     */
    private static final String SP_FILE = "xilu_sdk_config";

    /** 兼容旧 key：仅存时间戳 */
    private static final String KEY_SUBMIT_SUCCESS_TIME = "complaint_submit_success_time";

    /** 新 key：时间戳 + 提交时使用的 blockTime（秒），JSON 格式 */
    private static final String KEY_SUBMIT_SUCCESS_RECORD = "complaint_submit_success_record";

    private static final String KEY_UPLOAD_CACHE = "complaint_upload_cache";

    /**
     * Cap on upload cache entries; saveUploadedUrl keeps only the newest 300 after appending.
     */
    private static final int MAX_UPLOAD_CACHE = 300;

    /** 上传缓存条目的最大保留时间：24 小时（毫秒） */
    private static final long UPLOAD_CACHE_TTL_MS = 24L * 60 * 60 * 1000;

    /**
     * 反馈截图登记表：以 md5 为主键，记录 SDK 登记的"截屏存放时间"。
     */
    private static final String KEY_SCREENSHOTS = "complaint_screenshots";
    /**
     * Cap on registered screenshots; registerScreenshot drops the oldest entries beyond 50.
     */
    private static final int MAX_SCREENSHOTS = 50;
    /** 截图登记表条目最大保留时间：24 小时（毫秒） */
    private static final long SCREENSHOT_TTL_MS = 24L * 60 * 60 * 1000;

    /**
     * Process-wide flag that limits the legacy-only log line in isInBlockTime to its first hit;
     * volatile makes the write visible to other threads.
     */
    private static volatile boolean sLegacySubmitRecordLogged = false;

    private ADXiluComplaintStore() {
    }

    // ==================== 投诉成功冷却时间戳（新格式：时间戳 + 提交时 blockTime） ====================

    /**
     * 记录投诉成功时刻，同时把提交时的 blockTime（秒）一并存起来，
     * 后续冷却判断以此为准。
     *
     * @param submitTime       提交时的本地时间戳（毫秒），<=0 时不记录
     * @param blockTimeSeconds 提交时的 blockTime（秒，<=0 视为 0）
     */
    public static void saveSubmitSuccessRecord(long submitTime, int blockTimeSeconds) {
        // Non-positive timestamps are rejected before storage is touched, so neither key changes.
        if (submitTime <= 0) {
            ADXiluLogUtil.e("记录投诉成功记录失败: 时间戳无效 " + submitTime);
            return;
        }
        // A negative blockTime is clamped to 0, which isInBlockTime later treats as no cooldown.
        int blocked = Math.max(0, blockTimeSeconds);
        try {
            JSONObject record = new JSONObject();
            record.put("submitTime", submitTime);
            record.put("blockTimeSeconds", blocked);
            // This is written first, so if this put throws, the legacy key is not updated either.
            SPManager.getInstance().putStringByFile(SP_FILE, KEY_SUBMIT_SUCCESS_RECORD, record.toString());
            // 同时写入旧 key
            SPManager.getInstance().putLongByFile(SP_FILE, KEY_SUBMIT_SUCCESS_TIME, submitTime);
            ADXiluLogUtil.d("投诉提交成功，记录时间戳: " + submitTime
                    + ", 提交时 blockTime=" + blocked + "s（后续冷却以此为准）");
        } catch (Throwable e) {
            ADXiluLogUtil.e("记录投诉成功记录失败: " + e.getMessage());
        }
    }

    /**
     * 旧版写入入口（仅写时间戳）；等价于 blockTimeSeconds=0。
     * @deprecated 请改用 {@link #saveSubmitSuccessRecord(long, int)}
     */
    @Deprecated
    public static void saveSubmitSuccessTime(long timestamp) {
        // Stores blockTime 0, so a submission recorded this way never starts a cooldown.
        saveSubmitSuccessRecord(timestamp, 0);
    }

    /** 读取最近一次投诉成功时间戳（毫秒），无记录返回 0 */
    public static long getSubmitSuccessTime() {
        SubmitRecord record = readSubmitRecord();
        // Falls back to the legacy long key only when the JSON record is missing or invalid; that
        // fallback itself yields 0 when the key is absent.
        return record != null ? record.submitTime : getLegacySubmitSuccessTime();
    }

    /** 读取最近一次投诉成功记录中"提交时的 blockTime（秒）"；无记录/旧数据返回 0 */
    public static int getSubmitSuccessBlockTimeSeconds() {
        SubmitRecord record = readSubmitRecord();
        return record != null ? record.blockTimeSeconds : 0;
    }

    /**
     * 当前是否处于"投诉成功 blockTime"冷却期内。
     *
     * <p>冷却时长只取提交时记录下来的 blockTime；提交时 blockTime=0 或没有新格式记录时不冷却，
     * 当前服务端配置仅用于日志。
     *
     * @param context 上下文（未使用）
     */
    public static boolean isInBlockTime(Context context) {
        SubmitRecord record = readSubmitRecord();
        if (record == null) {
            // 只有旧版时间戳、没记录 blockTime：按"不屏蔽"处理，仅首次命中时打一次日志。
            long legacyTime = getLegacySubmitSuccessTime();
            if (legacyTime > 0 && !sLegacySubmitRecordLogged) {
                sLegacySubmitRecordLogged = true;
                ADXiluLogUtil.d("投诉冷却判断: 只有旧版成功时间戳、没有提交时的 blockTime，按不屏蔽处理");
            }
            return false;
        }

        int blockTimeSeconds = record.blockTimeSeconds;
        if (blockTimeSeconds <= 0) {
            // 提交时没有 blockTime：不做冷却，也不追溯当前服务端配置
            ADXiluLogUtil.d("投诉冷却判断: 提交时 blockTime=0s，不屏蔽（当前服务端 blockTime="
                    + ADXiluComplaintConfig.getBlockTimeSeconds() + "s，不追溯）");
            return false;
        }

        long now = System.currentTimeMillis();
        // The long multiply keeps large values exact; for example, 3600 s becomes 3,600,000 ms.
        long blockTimeMs = blockTimeSeconds * 1000L;
        // Example: submitTime 1,000,000 with blockTime 60 s and now 1,030,000 gives diff 30,000,
        // which is below 60,000, so blocked is true; at now 1,060,000 the diff equals the limit
        // and the cooldown is over.
        long diff = now - record.submitTime;
        // diff<0（系统时间早于提交时间）不算冷却中
        boolean blocked = diff >= 0 && diff < blockTimeMs;
        // The current server blockTime only appears in this log and never changes the result.
        ADXiluLogUtil.d("投诉冷却判断: 提交时间=" + record.submitTime + ", 提交时 blockTime="
                + blockTimeSeconds + "s, 当前服务端 blockTime=" + ADXiluComplaintConfig.getBlockTimeSeconds()
                + "s, diff=" + diff + "ms, blocked=" + blocked);
        return blocked;
    }

    /** 解析新格式成功记录；不存在或解析失败返回 null */
    private static SubmitRecord readSubmitRecord() {
        try {
            String raw = SPManager.getInstance().getStringByFile(SP_FILE, KEY_SUBMIT_SUCCESS_RECORD);
            // An empty value means there is no new-format record, and getSubmitSuccessTime then
            // falls back to the legacy key.
            if (TextUtils.isEmpty(raw)) {
                return null;
            }
            JSONObject record = new JSONObject(raw);
            long submitTime = record.optLong("submitTime", 0);
            if (submitTime <= 0) {
                ADXiluLogUtil.e("投诉成功记录缺少有效 submitTime，忽略: " + raw);
                return null;
            }
            // A missing or negative blockTimeSeconds reads as 0, matching the clamp applied on
            // save.
            int blockTimeSeconds = Math.max(0, record.optInt("blockTimeSeconds", 0));
            return new SubmitRecord(submitTime, blockTimeSeconds);
        } catch (Throwable e) {
            ADXiluLogUtil.e("读取投诉成功记录失败: " + e.getMessage());
            return null;
        }
    }

    /** 读取旧 key 中只存的时间戳；读取失败返回 0 */
    private static long getLegacySubmitSuccessTime() {
        try {
            return SPManager.getInstance().getLongByFile(SP_FILE, KEY_SUBMIT_SUCCESS_TIME, 0);
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /** 投诉成功记录（内部用，不对外暴露） */
    private static final class SubmitRecord {
        /**
         * Immutable pair in which submitTime is positive and blockTimeSeconds is non-negative,
         * because readSubmitRecord only builds it after those checks.
         */
        final long submitTime;
        final int blockTimeSeconds;

        SubmitRecord(long submitTime, int blockTimeSeconds) {
            this.submitTime = submitTime;
            this.blockTimeSeconds = blockTimeSeconds;
        }
    }

    // ==================== 图片上传 MD5 -> URL 缓存 ====================

    /**
     * 记录某个图片 MD5 的上传结果（md5 或 url 为空时不记录）。
     * <p>新增条目会带上时间戳，便于后续按"24 小时过期"清理。
     */
    public static void saveUploadedUrl(String md5, String url) {
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // Pruning first drops expired entries, and may persist that, before the new entry is
            // added.
            JSONArray array = pruneUploadCache();
            JSONArray newArray = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null) continue;
                // 同 md5 去重，新结果覆盖旧结果
                if (!md5.equals(o.optString("md5"))) {
                    newArray.put(o);
                }
            }
            // The new entry goes last, so the array runs from oldest to newest by insertion, and a
            // re-saved md5 moves to the end.
            JSONObject entry = new JSONObject();
            entry.put("md5", md5);
            entry.put("url", url);
            entry.put("ts", System.currentTimeMillis());
            newArray.put(entry);
            // 超上限裁剪（保留最新的）
            if (newArray.length() > MAX_UPLOAD_CACHE) {
                JSONArray trimmed = new JSONArray();
                // Copies only the tail; with 301 entries, i starts at 1, which drops the first and
                // oldest entry.
                for (int i = newArray.length() - MAX_UPLOAD_CACHE; i < newArray.length(); i++) {
                    trimmed.put(newArray.optJSONObject(i));
                }
                newArray = trimmed;
            }
            // The whole array is rewritten as one string on every save.
            SPManager.getInstance().putStringByFile(SP_FILE, KEY_UPLOAD_CACHE, newArray.toString());
            ADXiluLogUtil.d("记录图片上传结果: " + md5 + " -> " + url);
        } catch (Throwable e) {
            ADXiluLogUtil.e("记录图片上传结果失败: " + e.getMessage());
        }
    }

    /**
     * 查询某个 MD5 在 24 小时内已上传的 url。
     *
     * @param md5 图片 MD5
     * @return 缓存的 url；没有或 url 为空则 null
     */
    public static String getUnusedUploadedUrl(String md5) {
        if (TextUtils.isEmpty(md5)) {
            return null;
        }
        try {
            // Even a lookup prunes the cache and may rewrite the stored copy.
            JSONArray array = pruneUploadCache();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                // Returns the first match; saves keep at most one entry per md5.
                if (o != null && md5.equals(o.optString("md5"))) {
                    String url = o.optString("url", "");
                    // A stored empty url counts as a miss.
                    return TextUtils.isEmpty(url) ? null : url;
                }
            }
        } catch (Throwable e) {
            ADXiluLogUtil.e("读取图片上传缓存失败: " + e.getMessage());
        }
        return null;
    }

    /**
     * 图片已被投诉使用后，清理该图片对应的上传缓存。
     */
    public static void markUploadUsed(String md5) {
        if (TextUtils.isEmpty(md5)) {
            return;
        }
        try {
            JSONArray array = pruneUploadCache();
            JSONArray newArray = new JSONArray();
            // Tracks whether the md5 was present, so the array is written back only when an entry
            // was removed; pruning may already have written it earlier.
            boolean changed = false;
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null) continue;
                if (md5.equals(o.optString("md5"))) {
                    changed = true;
                    continue;
                }
                newArray.put(o);
            }
            if (changed) {
                SPManager.getInstance().putStringByFile(SP_FILE, KEY_UPLOAD_CACHE, newArray.toString());
                ADXiluLogUtil.d("图片已被投诉使用，清理上传缓存: " + md5);
            }
        } catch (Throwable e) {
            ADXiluLogUtil.e("清理图片上传缓存失败: " + e.getMessage());
        }
    }

    /**
     * 读取上传缓存并清理过期条目：没有 ts 或超过 24 小时的条目被移除，有变化时写回。
     */
    private static JSONArray pruneUploadCache() {
        JSONArray array = readUploadCache();
        long now = System.currentTimeMillis();
        JSONArray newArray = new JSONArray();
        int pruned = 0;
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) continue;
            long ts = o.optLong("ts", 0);
            // Keeps entries whose ts is positive and at most 24 h old. An entry exactly 86,400,000
            // ms old stays, and one a millisecond older goes. A future ts gives a negative age and
            // is kept.
            if (ts > 0 && (now - ts <= UPLOAD_CACHE_TTL_MS)) {
                newArray.put(o);
            } else {
                pruned++;
            }
        }
        // A failed write-back is only logged, and the pruned array is still returned, so callers
        // see the cleaned view even if storage keeps the old one.
        if (pruned > 0) {
            try {
                SPManager.getInstance().putStringByFile(SP_FILE, KEY_UPLOAD_CACHE, newArray.toString());
                ADXiluLogUtil.d("清理超过24小时的上传缓存: " + pruned + " 条，剩余 " + newArray.length() + " 条");
            } catch (Throwable e) {
                ADXiluLogUtil.e("清理上传缓存失败: " + e.getMessage());
            }
        }
        return newArray;
    }

    /**
     * A missing key, an empty string or unparsable JSON all yield an empty array, which the next
     * write then replaces.
     */
    private static JSONArray readUploadCache() {
        try {
            String raw = SPManager.getInstance().getStringByFile(SP_FILE, KEY_UPLOAD_CACHE);
            if (!TextUtils.isEmpty(raw)) {
                return new JSONArray(raw);
            }
        } catch (Throwable ignored) {
        }
        return new JSONArray();
    }

    // ==================== 反馈截图登记表（按"截屏存放时间"判定） ====================

    /**
     * 登记一张反馈截图：md5 作主键，记录"截屏存放时间"。
     * 同 md5 重复登记会覆盖刷新时间戳，并把该图顶到最新位置（做淘汰用）。
     *
     * @param md5     图片 md5
     * @param uri     图片 uri（为 null 时存空串）
     * @param savedAt 截屏存放时间（毫秒，本地）
     */
    public static void registerScreenshot(String md5, String uri, long savedAt) {
        // A non-positive savedAt is rejected because pruning would discard such an entry anyway.
        if (TextUtils.isEmpty(md5) || savedAt <= 0) {
            return;
        }
        try {
            JSONArray array = pruneScreenshots();
            JSONArray newArray = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null) continue;
                if (!md5.equals(o.optString("md5"))) {
                    newArray.put(o);
                }
            }
            JSONObject entry = new JSONObject();
            entry.put("md5", md5);
            entry.put("uri", uri == null ? "" : uri);
            // ts is the caller's savedAt, not now, so an old screenshot can start near expiry, or
            // already past it and be dropped at the next prune.
            entry.put("ts", savedAt);
            newArray.put(entry);
            // Same newest-kept trimming as the upload cache, capped at 50.
            if (newArray.length() > MAX_SCREENSHOTS) {
                JSONArray trimmed = new JSONArray();
                for (int i = newArray.length() - MAX_SCREENSHOTS; i < newArray.length(); i++) {
                    trimmed.put(newArray.optJSONObject(i));
                }
                newArray = trimmed;
            }
            SPManager.getInstance().putStringByFile(SP_FILE, KEY_SCREENSHOTS, newArray.toString());
            ADXiluLogUtil.d("登记反馈截图: " + md5 + ", savedAt=" + savedAt + ", 当前共 " + newArray.length() + " 张");
        } catch (Throwable e) {
            ADXiluLogUtil.e("登记反馈截图失败: " + e.getMessage());
        }
    }

    /**
     * 查询某 md5 的"截屏存放时间"；未登记 / 已过登记表生命周期返回 0。
     */
    public static long getScreenshotSavedAt(String md5) {
        if (TextUtils.isEmpty(md5)) {
            return 0;
        }
        try {
            JSONArray array = pruneScreenshots();
            long now = System.currentTimeMillis();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null) continue;
                if (md5.equals(o.optString("md5"))) {
                    // pruneScreenshots already removed expired entries; the check below repeats it
                    // with its own now, taken slightly later.
                    long ts = o.optLong("ts", 0);
                    // 同样按 24 小时生命周期判断，过期的登记返回 0
                    if (ts <= 0 || (now - ts > SCREENSHOT_TTL_MS)) {
                        return 0;
                    }
                    return ts;
                }
            }
        } catch (Throwable e) {
            ADXiluLogUtil.e("读取反馈截图登记表失败: " + e.getMessage());
        }
        return 0;
    }

    /** 读取登记表并移除没有 ts 或超过 24 小时的条目，有变化时写回 */
    private static JSONArray pruneScreenshots() {
        // Mirrors pruneUploadCache with SCREENSHOT_TTL_MS, so a future ts also survives here.
        JSONArray array = readScreenshots();
        long now = System.currentTimeMillis();
        JSONArray newArray = new JSONArray();
        int pruned = 0;
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) continue;
            long ts = o.optLong("ts", 0);
            if (ts > 0 && (now - ts <= SCREENSHOT_TTL_MS)) {
                newArray.put(o);
            } else {
                pruned++;
            }
        }
        if (pruned > 0) {
            try {
                SPManager.getInstance().putStringByFile(SP_FILE, KEY_SCREENSHOTS, newArray.toString());
                ADXiluLogUtil.d("清理超过24小时的反馈截图登记: " + pruned + " 张，剩余 " + newArray.length() + " 张");
            } catch (Throwable e) {
                ADXiluLogUtil.e("清理反馈截图登记失败: " + e.getMessage());
            }
        }
        return newArray;
    }

    /**
     * Same fallbacks as readUploadCache: any read or parse failure gives an empty array.
     */
    private static JSONArray readScreenshots() {
        try {
            String raw = SPManager.getInstance().getStringByFile(SP_FILE, KEY_SCREENSHOTS);
            if (!TextUtils.isEmpty(raw)) {
                return new JSONArray(raw);
            }
        } catch (Throwable ignored) {
        }
        return new JSONArray();
    }
}
