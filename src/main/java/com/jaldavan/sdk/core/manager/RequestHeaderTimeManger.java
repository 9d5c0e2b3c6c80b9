/*
 * Decides whether to trust the local clock for request times. syncServerTime compares a server
 * timestamp with local time. Outside the allowed skew, it stores that timestamp with an
 * elapsedRealtime baseline, and getCurrentTime then extrapolates from them. It also holds two
 * counters that start at 1 and stop at 0.
 */
package com.jaldavan.sdk.core.manager;

import android.os.SystemClock;

import com.jaldavan.sdk.core.util.DateUtil;

/**
 * 请求时间管理器
 * - 记录服务器时间戳和本地时间戳
 * - 校验允许的偏差范围，超出则判定本地时间错误并改用服务器时间
 * - 提供当前时间（毫秒）与是否已校正状态
 * - 维护两个计数（默认各 1 次，递减到 0 为止）
 */
public class RequestHeaderTimeManger {
    private static RequestHeaderTimeManger manger = new RequestHeaderTimeManger();

    // 本地时间可信的偏差窗口，超出则改用服务器时间
    // 服务器时间相对本地时间为“未来”的最大偏差（毫秒）
    private final long maxFutureSkewMs = 60 * 1000;
    // 服务器时间相对本地时间为“过去”的最大偏差（毫秒）
    private final long maxPastSkewMs = 10 * 1000;
    private long serverTime = 0;
    private long elapsedRealtimeBase = 0;
    private boolean synced = false;

    /**
     * 剩余次数，默认 1，最小为 0。
     */
    private int pendingSyncCount = 1;
    /**
     * 剩余次数，默认 1，最小为 0。
     */
    private int remainingShowCount = 1;

    private RequestHeaderTimeManger() {

    }

    public int getPendingSyncCount() {
        return pendingSyncCount;
    }

    /**
     * 消耗一次 pendingSyncCount（最小为 0）。
     */
    public void decrementPendingSyncCount() {
        pendingSyncCount--;
        if (pendingSyncCount < 0) {
            pendingSyncCount = 0;
        }
    }

    public int getRemainingShowCount() {
        return remainingShowCount;
    }

    /**
     * 消耗一次 remainingShowCount（最小为 0）。
     */
    public void decrementRemainingShowCount() {
        remainingShowCount--;
        if (remainingShowCount < 0) {
            remainingShowCount = 0;
        }
    }

    public static RequestHeaderTimeManger getInstance() {
        return manger;
    }

    /**
     * 同步服务器时间，偏差在窗口内时继续使用本地时间。
     */
    public void syncServerTime(long serverTime) {
        long now = DateUtil.currentMillis();
        long diffFutureServer = serverTime - now; // serverTime 超出本地的未来偏差
        long diffPastServer = now - serverTime;   // 本地超出 serverTime 的偏差
        // Example: local now 1,000,000 and server 1,070,000 gives a future skew of 70,000 >
        // 60,000, so synced is true. Server 995,000 gives a past skew of 5,000 ≤ 10,000, so synced
        // is false. Each call recomputes the flag, so an in-window call switches back to local
        // time.
        synced = diffFutureServer > maxFutureSkewMs || diffPastServer > maxPastSkewMs;
        if (synced) {
            this.serverTime = serverTime;
            elapsedRealtimeBase = SystemClock.elapsedRealtime();
        }
    }

    public long getCurrentTime() {
        if (synced) {
            // 校正模式：使用原生 elapsedRealtime 增量补偿
            return serverTime + (SystemClock.elapsedRealtime() - elapsedRealtimeBase);
        } else {
            return DateUtil.currentMillis();
        }
    }

    public boolean isSynced() {
        return synced;
    }
}
