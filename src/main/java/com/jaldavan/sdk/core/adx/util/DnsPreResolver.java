/*
 * Warms the DNS cache for ad URLs. preResolve takes the host from a URL and records it in a shared
 * set, so each host is looked up only once. It then hands the lookup to a two-thread pool, so
 * callers never wait on the network. A failed lookup takes the host out of the set again, so a
 * later call can retry it. clearResolvedHosts empties the set, so every host can be looked up
 * anew.
 */
package com.jaldavan.sdk.core.adx.util;

import android.text.TextUtils;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;

import java.net.InetAddress;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * DNS 预解析工具类
 * 在后台异步解析 URL 中的域名
 */
public class DnsPreResolver {

    private static final String TAG = "DnsPreResolver";
    private static final int THREAD_COUNT = 2;

    private static DnsPreResolver sInstance;

    /**
     * Holds hosts that are queued or already resolved. Callers and pool threads both change it, so
     * every access locks on the set itself.
     */
    private final Set<String> mResolvedHosts = new HashSet<>();
    private final ExecutorService mDnsExecutor = Executors.newFixedThreadPool(THREAD_COUNT);

    private DnsPreResolver() {
    }

    public static DnsPreResolver getInstance() {
        if (sInstance == null) {
            synchronized (DnsPreResolver.class) {
                if (sInstance == null) {
                    sInstance = new DnsPreResolver();
                }
            }
        }
        return sInstance;
    }

    public void preResolve(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String host = extractHost(url);
        if (TextUtils.isEmpty(host)) {
            return;
        }

        // The check and the add share one lock, so two threads passing the same host queue only
        // one lookup.
        synchronized (mResolvedHosts) {
            if (mResolvedHosts.contains(host)) {
                return;
            }
            mResolvedHosts.add(host);
        }

        mDnsExecutor.execute(() -> {
            try {
                long startTime = System.currentTimeMillis();
                // This lookup blocks, but it runs on a pool thread, so the thread that called
                // preResolve is not held up.
                InetAddress address = InetAddress.getByName(host);
                long duration = System.currentTimeMillis() - startTime;
                ADXiluLogUtil.d(TAG, "DNS预解析完成: " + host + " -> " + address.getHostAddress() + ", 耗时: " + duration + "ms");
            } catch (Exception e) {
                ADXiluLogUtil.e(TAG, "DNS预解析失败: " + host + ", error: " + e.getMessage());
                synchronized (mResolvedHosts) {
                    // Forgetting the host lets the next preResolve of it queue a new attempt
                    // instead of being skipped.
                    mResolvedHosts.remove(host);
                }
            }
        });
    }

    public void preResolveAll(String... urls) {
        if (urls == null || urls.length == 0) {
            return;
        }
        for (String url : urls) {
            preResolve(url);
        }
    }

    private String extractHost(String url) {
        try {
            URL urlObj = new URL(url);
            return urlObj.getHost();
        } catch (Exception e) {
            ADXiluLogUtil.e(TAG, "提取域名失败: " + url + ", error: " + e.getMessage());
            return null;
        }
    }

    public void clearResolvedHosts() {
        synchronized (mResolvedHosts) {
            mResolvedHosts.clear();
        }
        ADXiluLogUtil.d(TAG, "清理已解析域名记录");
    }
}
