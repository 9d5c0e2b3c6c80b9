/*
 * Runs one header-bidding round for an ad position and turns its result into a reordered waterfall
 * list. sortList splits the caller's list into bid-type entries (optionally limited to one
 * platform) and non-bid entries. It asks each bid platform's manager for a price on a shared
 * thread pool and, for splash ads only, requests ADX at the same time. Every platformPosId starts
 * in mBidResponsedMap as a pending marker and is replaced by a real response or a failed marker
 * through its callback, its main-thread timeout or an exception. When ADX and every platform are
 * no longer pending, checkBidFinish lets bidSortFinished pick the top-ECPM winner once.
 * BidSortOrderCallback then inserts the winner into the non-bid list, sends win and loss notices,
 * reports, and signals onSucceed or onFailed.
 */
package com.jaldavan.sdk.core.looper.bid;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.jaldavan.sdk.ad.adapter.ADXiluPreloadableLoader;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidNotice;
import com.jaldavan.sdk.bid.ADXiluBidResponsed;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.bid.manager.BidManagerFactory;
import com.jaldavan.sdk.core.adx.model.AdxAd;
import com.jaldavan.sdk.core.api.ReportBidApi;
import com.jaldavan.sdk.core.api.ReportBidEvent;
import com.jaldavan.sdk.core.base.IBaseXiluAd;
import com.jaldavan.sdk.core.comparator.BidComparator;
import com.jaldavan.sdk.core.comparator.ECpmComparator;
import com.jaldavan.sdk.core.model.PlatformPosInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each instance holds the state of one round in its maps and flags. mBidSorted is only ever set to
 * true here, so an instance delivers at most one finished round.
 */
public class BidSortOrder implements LooperSortOrder {

    /** 竞价模式下平台数量为 N 时的超时基准值（ms）：超时=BASE-(N-1)*50，下限=MIN */
    private static final int BID_TIMEOUT_BASE_MS = 1500;
    /**
     * Warm timeout is max(500, 1500 - (N-1)*50). N=5 gives 1300 ms, N=21 gives 500 ms, and N=30
     * gives 50, which is clamped to 500.
     */
    private static final int BID_TIMEOUT_MIN_MS = 500;

    /**
     * 冷启动（当前进程首轮竞价）使用的更宽的超时基准与下限。
     */
    private static final int COLD_START_BID_TIMEOUT_BASE_MS = 3000;
    /**
     * Cold timeout is max(1500, 3000 - (N-1)*50). N=5 gives 2800 ms, and any N of 31 or more is
     * clamped to 1500 ms.
     */
    private static final int COLD_START_BID_TIMEOUT_MIN_MS = 1500;

    /** 进程内是否已完成过一轮竞价超时计算 */
    private static volatile boolean sBidWarmedUp;

    /** 全局竞价线程池：所有 BidSortOrder 实例共享 */
    private static final ExecutorService BID_EXECUTOR = new ThreadPoolExecutor(
            8, 16, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(64),
            new ThreadFactory() {
                // Threads are named xilu-bid-1, xilu-bid-2 and so on. The pool keeps 8 core
                // threads, grows to 16 and queues 64 tasks. Under CallerRunsPolicy, a bid
                // submitted when all of these are full runs on the thread that called execute.
                private final AtomicInteger mCount = new AtomicInteger(1);
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "xilu-bid-" + mCount.getAndIncrement());
                    t.setPriority(Thread.NORM_PRIORITY);
                    return t;
                }
            },
            new ThreadPoolExecutor.CallerRunsPolicy()
    );

    /** 是否启用冷启动竞价窗口放宽 */
    private static volatile boolean sColdStartBidTimeoutEnabled = true;

    /**
     * 竞价失败/超时标记：不加入排序，兜底时跳过（没数据）
     */
    private static final ADXiluBidResponsed BID_FAILED_MARKER = new ADXiluBidResponsed() {
        // The code compares this marker only by identity. Its null notice means no win or loss
        // notice is ever sent through it, and tryFallbackFromBidResponseMap skips it.
        @Override public String getPlatform() { return ""; }
        @Override public String getToken() { return ""; }
        @Override public String getPlatformPosId() { return ""; }
        @Override public double getECPM() { return -1; }
        @Override public ADXiluBidNotice getNotice() { return null; }
    };
    /**
     * 竞价中标记：防 checkBidFinish 提前执行
     */
    private static final ADXiluBidResponsed BID_PENDING_MARKER = new ADXiluBidResponsed() {
        // Compared by identity in isBidResponseFinished, countDone and the per-platform timeout. A
        // response is accepted only while its entry still holds this marker.
        @Override public String getPlatform() { return ""; }
        @Override public String getToken() { return ""; }
        @Override public String getPlatformPosId() { return ""; }
        @Override public double getECPM() { return -2; }
        @Override public ADXiluBidNotice getNotice() { return null; }
    };
    /**
     * Set in sortList. Several report paths still guard against it being null.
     */
    private IBasePosInfo mPosInfo;
    /**竞价对比器*/
    private BidComparator mBidComparator;
    /**ECPM对比器*/
    private ECpmComparator mECpmComparator;
    /**兜底对比器*/
    private Comparator<IBasePlatformPosInfo> mFallbackComparator = (o1, o2) -> {
        boolean o1Csj = "csj".equals(o1.getPlatform());
        boolean o2Csj = "csj".equals(o2.getPlatform());
        if (o1Csj != o2Csj) {
            return o1Csj ? -1 : 1;
        }
        return Double.compare(o2.getECPM(), o1.getECPM());
    };
    /**竞价排序结束回调*/
    private ICallback mBidSortCallback;
    /**所有平台竞价请求对应的超时任务：platformPosId -> Runnable，中标/取消时一并移除*/
    private ConcurrentHashMap<String, Runnable> mPlatformTimeoutMap = new ConcurrentHashMap<>();
    /**广告数据*/
    private IBaseXiluAd mAd ;
    /**广告监听*/
    private ADXiluAdListener mAdListener;
    /**场景id*/
    private String mSceneId;

    /**
     * Set by cancelAll and reset by sort. Timeout runnables, ADX callbacks and checkBidFinish
     * return early while it is true.
     */
    private volatile boolean mCancelled = false;

    /** 竞价排序是否已完成，防止重复调用 bidSortFinished */
    private final AtomicBoolean mBidSorted = new AtomicBoolean(false);

    /** 单个平台竞价自动超时时间（毫秒），默认 500ms */
    private static final long DEFAULT_BID_TIMEOUT_MS = 500;
    /**
     * Holds the constructor value until startBidSort overwrites it with the dynamic timeout. That
     * happens before any timer is posted, and both the per-platform and the ADX timers use it.
     */
    private int mSingleBidTimeout = (int) DEFAULT_BID_TIMEOUT_MS;
    /***每个竞价平台竞价出价返回值*/
    private ConcurrentHashMap<String, ADXiluBidResponsed> mBidResponsedMap = new ConcurrentHashMap<>();
    /**参竞广告位请求实体集合*/
    private CopyOnWriteArrayList<IBasePlatformPosInfo> mPlatformPosInfoList = new CopyOnWriteArrayList<>();
    /**广告位map*/
    private ConcurrentHashMap<String, IBasePlatformPosInfo> mPlatformPosInfoMap = new ConcurrentHashMap<>();
    /**竞价管理类map*/
    private ConcurrentHashMap<String, ADXiluBidManager> mBidManagerMap = new ConcurrentHashMap<>();

    /**
     * Filled by addReportEvent, cleared at the start of each round and sent in one batch by
     * reportEvent.
     */
    private List<ReportBidEvent> mReportBidEventList;

    /**
     * Every timeout runnable runs on the main thread, while bid() calls run on pool threads. For
     * this reason the shared per-round state lives in concurrent collections.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * ECPMS
     */
    private ArrayList<Double> ecpmList = new ArrayList<>();

    /** 是否已加载完成 */
    private boolean mLoadFinish;
    /** 竞价排序结果回调：成功 onSucceed，失败 onFailed */
    private com.jaldavan.sdk.core.looper.bid.BidSortOrderCallback mBidSortOrderCallback;
    /** 仅请求该平台竞价，空表示全平台 */
    private String mOnlySupportPlatform;

    /** 是否为预加载模式 */
    private boolean mIsPreloadMode = false;

    /** 当前广告类型 */
    private String mAdType;

    /** 预加载模式下上报时使用的 adFormat */
    private String mReportAdFormat;

    /** ADX 竞价结果 */
    private volatile AdxAd mAdxAdData;
    /**
     * Part of the completion condition. isBidResponseFinished returns false until ADX has been
     * answered, skipped or timed out.
     */
    private volatile boolean mAdxBidFinished = false;
    /**
     * The ADX price in the unit returned by getPriceFen. A value of 0 means ADX does not compete.
     */
    private volatile double mAdxEcpm = 0;
    /** ADX 请求超时 Runnable，成功/失败后取消 */
    private Runnable mAdxTimeoutRunnable;

    /**
     * bidTimeoutMs only seeds mSingleBidTimeout, and startBidSort recomputes it from the
     * participant count.
     */
    public BidSortOrder(String onlySupportPlatform, String adType, com.jaldavan.sdk.core.looper.bid.BidSortOrderCallback callback, int bidTimeoutMs) {
        mReportBidEventList = new ArrayList<>();
        mBidComparator = new BidComparator();
        mECpmComparator = new ECpmComparator();
        mOnlySupportPlatform = onlySupportPlatform;
        mAdType = adType;
        mBidSortOrderCallback = callback;
        // A non-positive argument falls back to 500 ms. For example, 0 becomes 500 and 800 stays
        // 800.
        mSingleBidTimeout = (bidTimeoutMs <= 0) ? (int) DEFAULT_BID_TIMEOUT_MS : bidTimeoutMs;
    }

    /**
     * 根据参竞平台数动态计算竞价超时时间。
     * <p>
     * 当前进程首轮竞价时（[sBidWarmedUp]=false）视为“冷启动”，使用更宽的超时基准与下限；
     * 之后切回热场景的短超时。
     * </p>
     */
    public static int calculateDynamicBidTimeout(int platformCount) {
        // A round counts as cold only while the switch is on and no round in this process has yet
        // set sBidWarmedUp.
        boolean coldStart = sColdStartBidTimeoutEnabled && !sBidWarmedUp;
        int base = coldStart ? COLD_START_BID_TIMEOUT_BASE_MS : BID_TIMEOUT_BASE_MS;
        int min = coldStart ? COLD_START_BID_TIMEOUT_MIN_MS : BID_TIMEOUT_MIN_MS;
        // Each extra participant shortens the window by 50 ms down to the floor. For example, 3
        // platforms give 1400 ms warm and 2900 ms cold.
        return Math.max(min, base - (platformCount - 1) * 50);
    }

    /** 冷启动放宽开关：关闭后任何时刻都用热场景超时基准 */
    public static void setColdStartBidTimeoutEnabled(boolean enabled) {
        // Volatile, so a change made on one thread is seen by rounds started on others.
        sColdStartBidTimeoutEnabled = enabled;
    }

    /** 当前是否处于冷启动首轮竞价 */
    public static boolean isColdStartBid() {
        // Uses the same condition as calculateDynamicBidTimeout. startBidSort reads it before
        // setting sBidWarmedUp, so the log matches the timeout actually used.
        return sColdStartBidTimeoutEnabled && !sBidWarmedUp;
    }

    /**
     * 启动 ADX 竞价请求（仅开屏广告）。
     */
    private void startAdxBid(ArrayList<Object[]> list) {
        // After cancellation ADX is not requested and mAdxBidFinished stays false, so this round
        // never finishes.
        if (mCancelled) return;

        // 预加载模式不请求ADX
        if (mIsPreloadMode) {
            // Skipping must still set mAdxBidFinished and re-check completion, otherwise
            // isBidResponseFinished would wait forever on ADX.
            ADXiluLogUtil.d("Bidding 预加载模式，跳过ADX请求");
            mAdxBidFinished = true;
            checkBidFinish();
            return;
        }

        // 仅开屏广告请求 ADX
        if (mAdType == null || !mAdType.toLowerCase(java.util.Locale.ROOT).contains("splash")) {
            // The type check is a case-insensitive substring test for "splash" using Locale.ROOT.
            // A null type is skipped as well.
            ADXiluLogUtil.d("Bidding 非开屏广告(" + mAdType + ")，跳过ADX请求");
            mAdxBidFinished = true;
            checkBidFinish();
            return;
        }

        android.content.Context reportCtx = com.jaldavan.sdk.ADXiluSdk.getInstance().getContext();
        String reportPosId = (mPosInfo != null) ? mPosInfo.getPosId() : "";
        // Reports the ADX request with the platform "adx" and a zero price before the network call
        // is made.
        com.jaldavan.sdk.core.api.AdRequestReportApi.reportQuick(reportCtx, "request", reportPosId, getReportAdFormat(), null, "adx", "", 0);
        addReportEvent("adxRequest", "", 0.0);

        // ADX 超时兜底：超过 mSingleBidTimeout ms 还没回调，认为失败，避免主流程死等
        // 用成员变量保存 Runnable，成功/失败回调时取消
        mAdxTimeoutRunnable = new Runnable() {
            // The runnable is stored in mAdxTimeoutRunnable so that cancelAdxTimeout can remove
            // it. If ADX has not answered when it fires, it clears any ADX result and lets the
            // round complete without ADX.
            @Override
            public void run() {
                if (mCancelled) return;
                if (!mAdxBidFinished) {
                    ADXiluLogUtil.d("Bidding ADX请求超时(" + mSingleBidTimeout + "ms)，放弃ADX");
                    mAdxBidFinished = true;
                    mAdxAdData = null;
                    mAdxEcpm = 0;
                    checkBidFinish();
                }
            }
        };
        // The ADX timeout runs on the same main-thread handler and uses the same delay as each
        // platform timeout.
        mHandler.postDelayed(mAdxTimeoutRunnable, mSingleBidTimeout);

        // 从广告位信息获取竞价广告尺寸用于 ADX 请求，无尺寸则用设备尺寸
        IBasePlatformPosInfo platformPosInfo = (IBasePlatformPosInfo) list.get(0)[0];
        // Size comes from the first participant. The caller only passes a non-empty list.
        int w = 0, h = 0;
        if (platformPosInfo != null && platformPosInfo.getAdSize() != null) {
            w = platformPosInfo.getAdSize().getWidth();
            h = platformPosInfo.getAdSize().getHeight();
        }
        // 无有效竞价广告尺寸时，用设备尺寸兜底
        if (w <= 0 || h <= 0) {
            // Used when either dimension is not positive. Without a context the size stays 0 by 0.
            android.content.Context ctx = com.jaldavan.sdk.ADXiluSdk.getInstance().getContext();
            if (ctx != null) {
                w = com.jaldavan.sdk.util.DeviceUtils.deviceWidth(ctx);
                h = com.jaldavan.sdk.util.DeviceUtils.deviceHeight(ctx);
            }
        }

        com.jaldavan.sdk.core.api.AdxApi.requestAdx(w, h,
            new com.jaldavan.sdk.core.http.listener.BaseHttpListener() {
                @Override
                public void onResult(String requestId, String responseJson) {
                    // A late answer after cancelAll is ignored entirely.
                    if (mCancelled) return;
                    try {
                        com.jaldavan.sdk.core.adx.model.AdxResponse resp =
                                com.jaldavan.sdk.core.adx.parser.AdxResponseParser.parse(responseJson);
                        // Only a non-empty ad list can yield a price. Null or empty lists clear
                        // the ADX result in the else branch.
                        if (resp != null && resp.getAds() != null && !resp.getAds().isEmpty()) {
                            // 遍历所有广告，取 price 最高的
                            com.jaldavan.sdk.core.adx.model.AdxAd bestAd = null;
                            // Starting from 0 with a strict comparison means only positive prices
                            // can win and ties keep the earlier ad. Prices [-1, 120, 300, 300]
                            // select the first 300, because -1 is treated as 0.
                            int bestPriceInt = 0;
                            for (com.jaldavan.sdk.core.adx.model.AdxAd a : resp.getAds()) {
                                if (a == null) continue;
                                int priceInt = a.getPriceFen();
                                if (priceInt == -1) priceInt = 0;
                                if (priceInt > bestPriceInt) {
                                    bestPriceInt = priceInt;
                                    bestAd = a;
                                }
                            }
                            if (bestAd != null && bestPriceInt > 0) {
                                mAdxEcpm = bestPriceInt;
                                mAdxAdData = bestAd;
                                addReportEvent("hbSuccess", "", mAdxEcpm);
                                ADXiluLogUtil.d("Bidding ADX返回成功，取最高价广告，price=" + bestPriceInt + "分，adTitle=" + bestAd.getAdTitle() + ", 广告数量=" + resp.getAds().size());
                                // ADX 返回成功后立即启动 DNS 预解析，为后续图片/视频/Icon加载做准备
                                com.jaldavan.sdk.core.adx.util.DnsPreResolver.getInstance().preResolveAll(
                                    bestAd.getFirstImageUrl(),
                                    bestAd.getVideoUrl(),
                                    bestAd.getVideoCoverUrl(),
                                    bestAd.getFirstIconUrl()
                                );
                                // Host names of the winning ad's image, video, cover and icon are
                                // pre-resolved as soon as a price is accepted, before the auction
                                // itself is decided.
                                ADXiluLogUtil.d("Bidding ADX返回成功，启动DNS预解析");
                            } else {
                                // 保留错误日志：收到广告但全部price无效
                                if (bestAd == null) {
                                    // Reached when no ad had a positive price. The ADX result is
                                    // cleared so ADX does not compete.
                                    ADXiluLogUtil.e("Bidding ADX返回" + resp.getAds().size() + "条广告但所有price均无效(-1/0)，丢弃");
                                } else {
                                    ADXiluLogUtil.d("Bidding ADX返回但无有效价格广告（所有price都是0）");
                                }
                                mAdxEcpm = 0;
                                mAdxAdData = null;
                            }
                        } else {
                            ADXiluLogUtil.d("Bidding ADX返回但无广告数据");
                            mAdxEcpm = 0;
                            mAdxAdData = null;
                        }
                    } catch (Exception e) {
                        // A parse failure is treated like an empty answer, with zero price and no
                        // ad.
                        ADXiluLogUtil.e("Bidding ADX解析失败: " + e.getMessage());
                        mAdxEcpm = 0;
                        mAdxAdData = null;
                    }
                    // Whatever the outcome, the flag is set before checkBidFinish so that the
                    // check can see ADX as done. The timeout is cancelled so it cannot fire later.
                    mAdxBidFinished = true;
                    cancelAdxTimeout();
                    checkBidFinish();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // Failure follows the same order as success: mark done, clear the result,
                    // cancel the timer, then check completion.
                    if (mCancelled) return;
                    ADXiluLogUtil.e("Bidding ADX请求失败: code=" + errorCode + ", error=" + errorMsg);
                    mAdxBidFinished = true;
                    mAdxEcpm = 0;
                    mAdxAdData = null;
                    cancelAdxTimeout();
                    checkBidFinish();
                }
            });
    }

    /**
     * Nulls the field after removal, so repeated calls from cleanList, bidSortFinished and
     * cancelAll do nothing.
     */
    private void cancelAdxTimeout() {
        if (mAdxTimeoutRunnable != null) {
            mHandler.removeCallbacks(mAdxTimeoutRunnable);
            mAdxTimeoutRunnable = null;
        }
    }

    /**
     * 从 AdxAd 的 tracking adImpUrl 中提取 ADX id，用于参竞上报。
     */
    private String extractAdxIdFromTracking(com.jaldavan.sdk.core.adx.model.AdxAd adxAd) {
        // Every path that cannot find an id returns "adx_unknown", so the synthetic ADX entry
        // always gets a non-null platformPosId.
        if (adxAd == null || adxAd.getTracking() == null) return "adx_unknown";
        java.util.List<String> impUrls = adxAd.getTracking().getAdImpUrl();
        if (impUrls == null || impUrls.isEmpty()) return "adx_unknown";
        String firstUrl = impUrls.get(0);
        if (firstUrl == null || firstUrl.isEmpty()) return "adx_unknown";
        try {
            // Takes the first query parameter that starts with "id=", without decoding and
            // case-sensitively. For the query a=1&id=77&b=2 it returns "77", while ID=77 would not
            // match.
            int qIdx = firstUrl.indexOf('?');
            if (qIdx < 0) return "adx_unknown";
            String paramStr = firstUrl.substring(qIdx + 1);
            for (String p : paramStr.split("&")) {
                if (p.startsWith("id=")) {
                    return p.substring(3);
                }
            }
        } catch (Exception e) {
            ADXiluLogUtil.e("extractAdxIdFromTracking failed: " + e.getMessage());
        }
        return "adx_unknown";
    }

    /**
     * Read by startBidSort and startAdxBid, so it must be set before sortList.
     */
    public void setPreloadMode(boolean preloadMode) {
        mIsPreloadMode = preloadMode;
    }

    /** 设置预加载模式上报用的 adFormat */
    public void setReportAdFormat(String reportAdFormat) {
        // Only used while preload mode is on. See getReportAdFormat.
        mReportAdFormat = reportAdFormat;
    }

    private String getReportAdFormat() {
        // Reports use the override only in preload mode when one is set, and otherwise the ad
        // type.
        return (mIsPreloadMode && mReportAdFormat != null) ? mReportAdFormat : mAdType;
    }

    /**
     * The caller's list is changed in place. Bid entries are removed, and later the winner is
     * inserted at the front, before onSucceed or onFailed is called.
     */
    @Override
    public void sortList(IBasePosInfo posInfo, List<IBasePlatformPosInfo> list, String sceneId, IBaseXiluAd ad, ADXiluAdListener adListener) {
        try {
            this.mSceneId = sceneId;
            this.mPosInfo = posInfo;
            this.mAd = ad;
            this.mAdListener = adListener;
            // 过滤支持竞价的平台id列表
            ArrayList<IBasePlatformPosInfo> suppportedList = filterSupportPlatform(list);
            // No bid candidates, either because none are bid-type or because none match
            // mOnlySupportPlatform. The round is skipped and only the non-bid entries are ordered
            // by ECPM.
            if (suppportedList.isEmpty()) {
                ADXiluLogUtil.e("Bidding " + posInfo.getPosId() + " : 当前竞价请求组广告位为空或均已达到展示上限，停止竞价请求");
                removeBidType(list);
                // An empty remainder means there is nothing to show, so onFailed is called.
                if (list.isEmpty()) {
                    cleanList();
                    if (mBidSortOrderCallback != null) {
                        mBidSortOrderCallback.onFailed();
                    }
                } else {
                    sortByEcpm(list);
                    cleanList();
                    if (mBidSortOrderCallback != null) {
                        mBidSortOrderCallback.onSucceed();
                    }
                }
            } else {
                // The caller's list now holds only non-bid entries. BidSortOrderCallback keeps
                // that same list and later puts the auction winner into it.
                removeBidType(list);
                sort(suppportedList, new BidSortOrderCallback(list));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Resets mCancelled, so an instance cancelled earlier can bid again. Starting from cleared
     * maps keeps entries from a previous round from counting toward completion.
     */
    private void sort(ArrayList<IBasePlatformPosInfo> list, ICallback callback) {
        if (list == null || list.isEmpty()) return;
        mBidSortCallback = callback;
        mCancelled = false;
        cleanList();
        startBidSort(list);
    }

    private void startBidSort(ArrayList<IBasePlatformPosInfo> list) {
        cleanList();
        // Report events are per round, so hbRequest and hbSuccess events from an older round are
        // not sent again.
        cleanReportEvent();
        // 第一轮：把列表中所有平台在 mBidResponsedMap 标记 PENDING，并记录广告位。
        // 第二轮：创建 bidManager；之后再统一发起竞价请求。
        for (int i = 0; i < list.size(); i++) {
            IBasePlatformPosInfo platformPosInfo = list.get(i);
            // Every entry is marked pending before any bid is sent. Otherwise a fast platform's
            // callback could find no pending entries and finish the round while others have not
            // yet been registered.
            mBidResponsedMap.put(platformPosInfo.getPlatformPosId(), BID_PENDING_MARKER);
            // The backend price is saved before any response overwrites getECPM. onBidResponsed
            // and bidLoadSuccess fall back to it when a bid price is 0.
            mPlatformPosInfoMap.put(platformPosInfo.getPlatformPosId(), platformPosInfo);
            // 保存后台下发的 ECPM
            platformPosInfo.setBackendECPM(platformPosInfo.getECPM());
        }

        // 缓存已创建的 bidManager，供发起竞价时使用
        java.util.ArrayList<Object[]> toBid = new java.util.ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            IBasePlatformPosInfo platformPosInfo = list.get(i);
            String platform = platformPosInfo.getPlatform();
            try {
                ADXiluBidManager bidManager = null;
                try {
                    // A manager that throws or is missing marks the entry failed, so it counts as
                    // done and never holds the round open.
                    bidManager = BidManagerFactory.getInstance().getBidManager(platformPosInfo, mAdType, mAd, mAdListener, mPosInfo);
                } catch (Throwable throwable) {
                    ADXiluLogUtil.e("startBidSort getBidManager exception platform=" + platform + " error=" + throwable.getMessage());
                    bidManager = null;
                }
                if (bidManager != null) {
                    // Preload-capable managers are switched to preload mode before bidding. The
                    // winner is later told through onBidWin.
                    if (mIsPreloadMode && bidManager instanceof ADXiluPreloadableLoader) {
                        ((ADXiluPreloadableLoader) bidManager).setPreloadMode(true);
                    }
                    // Each pair keeps the entry and its manager. The map is kept so that
                    // bidLoadSuccess can find the winner's manager after the auction.
                    toBid.add(new Object[]{platformPosInfo, bidManager});
                    mBidManagerMap.put(platformPosInfo.getPlatformPosId(), bidManager);
                } else {
                    // 无 bidManager：该平台不参竞，标记失败
                    mBidResponsedMap.put(platformPosInfo.getPlatformPosId(), BID_FAILED_MARKER);
                }
            } catch (Throwable throwable) {
                ADXiluLogUtil.e("startBidSort round1 exception platform=" + platform + " error=" + throwable.getClass().getName());
                mBidResponsedMap.put(platformPosInfo.getPlatformPosId(), BID_FAILED_MARKER);
            }
        }

        // 用实际参与竞价的平台数动态计算超时时间：超时 = max(MIN, BASE - (N-1)*50)。
        // 冷启动首轮使用更宽的基准，本轮之后标记为已预热，切回热场景短超时。
        int participatingCount = toBid.size();
        // Only participants with a manager count toward N. The cold flag is read before
        // sBidWarmedUp is set, so this round still gets the wider window.
        boolean isColdStart = isColdStartBid();
        int dynamicTimeout = calculateDynamicBidTimeout(participatingCount);
        // sBidWarmedUp is static, so every later round in the process, on any instance, uses the
        // warm values.
        sBidWarmedUp = true;
        mSingleBidTimeout = dynamicTimeout;
        ADXiluLogUtil.d("Bidding 竞价平台数量=" + participatingCount
                + ", 动态超时=" + dynamicTimeout + "ms"
                + (isColdStart ? "（冷启动首帧放宽，等平台 SDK 初始化）" : ""));

        // 发起竞价请求
        for (int i = 0; i < toBid.size(); i++) {
            Object[] pair = toBid.get(i);
            IBasePlatformPosInfo platformPosInfo = (IBasePlatformPosInfo) pair[0];
            ADXiluBidManager bidManager = (ADXiluBidManager) pair[1];
            String platform = platformPosInfo.getPlatform();
            String platformPosId = platformPosInfo.getPlatformPosId();
            java.lang.Runnable bidTimeoutRunnable;
            // One hbRequest event per participant, keyed by the entry's id, with a zero price.
            addReportEvent("hbRequest", String.valueOf(platformPosInfo.getId()), 0.0);

            // 上报 request 事件
            com.jaldavan.sdk.core.api.AdRequestReportApi.reportQuick(com.jaldavan.sdk.ADXiluSdk.getInstance().getContext(), "request", mPosInfo.getPosId(), getReportAdFormat(), platformPosInfo);
            // Marks the entry as requested at the moment its request is reported.
            platformPosInfo.setRequest(true);

            // 每个平台独立超时任务：到时仍为 PENDING 则放弃该平台参竞
            bidTimeoutRunnable = new java.lang.Runnable() {
                // Acts only if the entry is still pending. A response or failure that arrived
                // first has already replaced the marker, so a late run does nothing.
                @Override
                public void run() {
                    if (mCancelled) return;
                    // Identity comparison. A real response object never equals the marker.
                    if (mBidResponsedMap.get(platformPosId) == BID_PENDING_MARKER) {
                        ADXiluLogUtil.d("Bidding " + platform + " 单个广告位竞价超时(" + mSingleBidTimeout + "ms)，放弃该平台");
                        mBidResponsedMap.put(platformPosId, BID_FAILED_MARKER);
                        mPlatformTimeoutMap.remove(platformPosId);
                        checkBidFinish();
                    }
                }
            };
            // The timer is registered before bid() is dispatched, so cancelPlatformTimeout finds
            // it even if the response comes back immediately.
            mPlatformTimeoutMap.put(platformPosId, bidTimeoutRunnable);
            mHandler.postDelayed(bidTimeoutRunnable, mSingleBidTimeout);

            // bid() runs off the main thread. Under CallerRunsPolicy it may run synchronously here
            // when the pool and its queue are full.
            BID_EXECUTOR.execute(() -> {
                try {
                    // Each platform gets its own callback object, bound to its entry, which
                    // onSuccess updates.
                    bidManager.bid(new AdBidAdapterCallback(platformPosInfo));
                } catch (Throwable throwable) {
                    ADXiluLogUtil.e("startBidSort bid() exception platform=" + platform + " error=" + throwable.getMessage());
                    // A throwing bid() is handled like a failed response: mark failed, drop its
                    // timer, then re-check completion.
                    mBidResponsedMap.put(platformPosInfo.getPlatformPosId(), BID_FAILED_MARKER);
                    cancelPlatformTimeout(platformPosInfo.getPlatformPosId());
                    checkBidFinish();
                }
            });

        }

        // 同时请求 ADX（没有参竞平台时不请求，直接标记 ADX 已结束）
        if (toBid.isEmpty()) {
            // With no participants, every map entry is already failed and ADX is marked done, so
            // the check below completes the round at once.
            mAdxBidFinished = true;
        } else {
            // The participant list is passed so that startAdxBid can size its request from the
            // first entry.
            startAdxBid(toBid);
        }
        // Completes the round here if every answer already came back synchronously or failed.
        // Otherwise the last callback or timeout completes it.
        checkBidFinish();
    }

    /** 返回已结束等待（非 PENDING）的平台数 */
    private int countDone(ConcurrentHashMap<String, ADXiluBidResponsed> map) {
        // Counts every entry that is not the pending marker. The map {a: pending, b: failed, c:
        // response} gives 2.
        if (map == null) return 0;
        int n = 0;
        for (ADXiluBidResponsed v : map.values()) {
            if (v != BID_PENDING_MARKER) n++;
        }
        return n;
    }

    private void cleanReportEvent() {
        mReportBidEventList.clear();
    }

    /**
     * Can be called at the same time from main-thread timeouts and pool-thread callbacks.
     */
    private void checkBidFinish() {
        // A cancelled round never finishes, so neither sort callback runs.
        if (mCancelled) return;
        if (mBidSorted.get()) {
            return;
        }
        // The compareAndSet lets exactly one caller run bidSortFinished even if several see the
        // last answer together.
        if (isBidResponseFinished() && mBidSorted.compareAndSet(false, true)) {
            cancelAllPlatformTimeouts();
            bidSortFinished();
        }
    }
    /**
     * Cancels timers before clearing the maps so no pending runnable acts on emptied state. It
     * leaves the report events and ecpmList untouched.
     */
    private void cleanList(){
        cancelAllPlatformTimeouts();
        cancelAdxTimeout();
        mBidResponsedMap.clear();
        mPlatformPosInfoList.clear();
        mPlatformPosInfoMap.clear();
        mBidManagerMap.clear();
        mAdxAdData = null;
        mAdxBidFinished = false;
        mAdxEcpm = 0;
    }
    /**
     * Chooses the winner among the collected responses plus ADX, then hands it to
     * mBidSortCallback, or hands it null when there is none.
     */
    private void bidSortFinished() {
        // Rebuilt on each finish, so the win and loss notices carry only this round's prices.
        ecpmList.clear();
        cancelAdxTimeout();

        // 合并 ADX 结果到中标候选列表（仅 price 有效时参与竞价）
        if (mAdxAdData != null && mAdxEcpm > 0) {
            // ADX joins the auction as a synthetic entry with platform "adx" and the ADX price as
            // both its current and backend ECPM. It competes only when a priced ad was kept.
            PlatformPosInfo adxPosInfo = new PlatformPosInfo();
            adxPosInfo.setPlatform("adx");
            String adxId = extractAdxIdFromTracking(mAdxAdData);
            adxPosInfo.setPlatformPosId(adxId);
            adxPosInfo.setECPM(mAdxEcpm);
            adxPosInfo.setBackendECPM(mAdxEcpm);
            adxPosInfo.setAdxAdData(mAdxAdData);
            adxPosInfo.setRequest(true);
            adxPosInfo.setBidWinner(false);
            ADXiluLogUtil.d("Bidding ADX参与竞价，id=" + adxId + ", price=" + mAdxEcpm + "分");
            if (mPlatformPosInfoList == null) {
                mPlatformPosInfoList = new CopyOnWriteArrayList<>();
            }
            mPlatformPosInfoList.add(adxPosInfo);
        }

        // 有数据正常排序，全败触发兜底
        if (mPlatformPosInfoList == null || mPlatformPosInfoList.isEmpty()) {
            // No accepted response and no ADX price. Entries that are not marked failed are tried
            // before giving up with null.
            if (tryFallbackFromBidResponseMap()) {
                sortByEcpm(mPlatformPosInfoList);
                // The highest entry after sorting wins and is flagged as requested and as the bid
                // winner.
                IBasePlatformPosInfo bid = mPlatformPosInfoList.get(0);
                if (bid != null) {
                    bid.setRequest(true);
                    bid.setBidWinner(true);
                }
                collectEcpms(mPlatformPosInfoList);
                if (mBidSortCallback != null) mBidSortCallback.callback(bid);
            } else {
                if (mBidSortCallback != null) mBidSortCallback.callback(null);
            }
            return;
        }

        // Sorted first, so ecpmList is collected in the comparator's order and index 0 is the
        // winner.
        sortByEcpm(mPlatformPosInfoList);
        collectEcpms(mPlatformPosInfoList);

        IBasePlatformPosInfo bid = mPlatformPosInfoList.get(0);
        if (bid != null) {
            bid.setRequest(true);
            bid.setBidWinner(true);
            // When ADX wins, its material preload starts right away, before the sort callback
            // runs.
            if ("adx".equals(bid.getPlatform())) {
                ADXiluLogUtil.d("Bidding ADX胜出，price=" + bid.getECPM() + "分");
                com.jaldavan.sdk.core.adx.model.AdxAd adxAd = bid.getAdxAdData();
                if (adxAd != null) {
                    // 启动 ADX 素材预加载
                    com.jaldavan.sdk.core.adx.preload.AdxPreloadManager.getInstance()
                            .preloadAdxMaterial(adxAd);
                    ADXiluLogUtil.d("Bidding ADX胜出，启动素材预加载: creativeType=" + adxAd.getCreativeType());
                }
            }
        }

        // Runs on whichever thread completed the round: the main thread for timeouts, a pool
        // thread or a network callback otherwise.
        if (mBidSortCallback != null) mBidSortCallback.callback(bid);
    }

    /**
     * Sends the whole event list in one call. Without a position or with no events, nothing is
     * sent.
     */
    private void reportEvent(){
        try {
            if (mPosInfo == null || mReportBidEventList == null || mReportBidEventList.size() <= 0) {
                return;
            }
            ReportBidApi.report(mReportBidEventList, mPosInfo.getPosId(), mPosInfo.getGroupId(), mSceneId);
        } catch (Exception e){}
    }

    /**
     * Reached only when the auction produced no winner. The list then holds only non-bid entries.
     */
    private void finishSort(List<IBasePlatformPosInfo> list) {

        ADXiluLogUtil.d("AdRequestReportApi", "c(): list.size=" + list.size());

        // An empty waterfall with no winner ends in onFailed.
        if (list.size() == 0) {
            ADXiluLogUtil.d("AdRequestReportApi", "c(): 竞价全败，无可用fallback（已在排序阶段尝试过）");
            cleanList();
            // 兜底已在排序阶段处理过，这里直接回调失败
            if (mBidSortOrderCallback != null) {
                mBidSortOrderCallback.onFailed();
            }
            return;
        }
        // The non-bid entries still serve. They are ordered by ECPM, the events are reported and
        // the result is signalled as success.
        sortByEcpm(list);
        reportEvent();
        cleanList();
        if (mBidSortOrderCallback != null) {
            mBidSortOrderCallback.onSucceed();
        }
    }

    /**
     * 从 mBidResponsedMap 兜底：当 mPlatformPosInfoList 为空但 mBidResponsedMap 非空时，
     * 逐个检查 value，补填 ECPM 后收集到 mPlatformPosInfoList。
     * 跳过 FAILED_MARKER（无数据）。
     * @return true 表示至少收集到 1 个有效候选
     */
    private boolean tryFallbackFromBidResponseMap() {
        // Rebuilds mPlatformPosInfoList from the response map and returns whether at least one
        // candidate was kept. An empty map yields false.
        if (mBidResponsedMap == null || mBidResponsedMap.isEmpty()) {
            return false;
        }
        mPlatformPosInfoList.clear();
        for (String posId : mBidResponsedMap.keySet()) {
            IBasePlatformPosInfo ppi = mPlatformPosInfoMap.get(posId);
            // Only keys registered in startBidSort can be resolved to an entry.
            if (ppi == null) continue;
            ADXiluBidResponsed resp = mBidResponsedMap.get(posId);
            boolean isFailedMarker = (resp == BID_FAILED_MARKER);
            if (isFailedMarker) {
                // 无数据，不作为兜底候选
                ADXiluLogUtil.d("AdRequestReportApi", "tryFallback: platform=" + ppi.getPlatform() + ", isFailedMarker=true, skip (no data)");
                continue;
            }
            // 兜底价格：竞价 ECPM 0 / 负数 → 用广告位当前 ECPM，再不行则 0 地板
            double ecpm = resp != null ? resp.getECPM() : 0;
            // Price fallback: a response price of 0 with entry ECPM 35 gives 35. A negative price
            // with no positive entry ECPM is floored to 0.
            if (ecpm <= 0 && ppi.getECPM() > 0) {
                ecpm = ppi.getECPM();
            }
            if (ecpm < 0) ecpm = 0;
            ppi.setECPM(ecpm);
            ADXiluLogUtil.d("AdRequestReportApi", "tryFallback: platform=" + ppi.getPlatform() + ", realEcpm=" + (resp != null ? resp.getECPM() : 0) + ", finalEcpm=" + ecpm + ", isFailedMarker=" + isFailedMarker);
            mPlatformPosInfoList.add(ppi);
        }
        return !mPlatformPosInfoList.isEmpty();
    }

    /**
     * Matches are collected first and removed in one removeAll, so the list is not modified while
     * it is being iterated.
     */
    private void removeBidType(List<IBasePlatformPosInfo> list) {
        List<IBasePlatformPosInfo> removeList = new ArrayList<>();
        for (IBasePlatformPosInfo posInfo : list) {
            if (posInfo.isBidType()){
                removeList.add(posInfo);
            }
        }
        list.removeAll(removeList);
    }

    /**
     * 发 LOSS 通知给各参竞平台：
     * - 若 exceptPos 非 null：通知所有非 exceptPos 的参竞者
     * - 若 exceptPos 为 null：通知所有参竞者
     * <p>对每个参竞者：从 mBidResponsedMap 拿该平台的 BidResponsed，调 sendLossNotice(1, ecpmList)。</p>
     */
    private void sendLoserLossNotices(IBasePlatformPosInfo exceptPos) {
        // Reason code 1 is sent to losers, together with this round's ecpmList.
        if (mPlatformPosInfoList == null || mPlatformPosInfoList.isEmpty()) return;
        String exceptId = exceptPos != null ? exceptPos.getPlatformPosId() : null;
        for (IBasePlatformPosInfo ppi : mPlatformPosInfoList) {
            if (ppi == null) continue;
            String pid = ppi.getPlatformPosId();
            // With a null exceptPos, equals(null) is false for every id, so every participant is
            // notified.
            if (pid != null && pid.equals(exceptId)) continue;
            // ADX and failed entries have no notice and are skipped.
            ADXiluBidResponsed br = mBidResponsedMap.get(pid);
            if (br != null && br.getNotice() != null) {
                ADXiluLogUtil.d("Bidding " + br.getPlatform() + " 竞价败北，sendLossNotice(1)，ecpm=" + br.getECPM());
                br.getNotice().sendLossNotice(1, ecpmList);
            }
        }
    }

    /**
     * Receives the auction result, which is null when nothing won.
     */
    public interface ICallback {
        /**
         * IBasePlatformPosInfo:返回竞价结果,
         *                     为空代表未竞价到广告位
         * */
        void callback(IBasePlatformPosInfo ipPosInfo);
    }

    private void sortByBidComparator(ArrayList<IBasePlatformPosInfo> list) {
        Collections.sort(list, mBidComparator);
    }


    /**返回当前是否已加载结束*/
    public boolean isLoadFinish() {
        // BidSortOrderCallback uses this flag so that only its first call has any effect.
        return mLoadFinish;
    }

    /**是否结束对当前对象的竞价*/
    public void setLoadFinish(boolean loadFinish){
        this.mLoadFinish = loadFinish;
    }

    /** 取消指定平台 POS 的竞价超时定时任务（平台实竞返回后调用）。 */
    private void cancelPlatformTimeout(String platformPosId) {
        // Removing the entry from the map and from the handler keeps the two in step. A missing
        // entry means the timer already fired or was cancelled.
        Runnable task = mPlatformTimeoutMap.remove(platformPosId);
        if (task != null && mHandler != null) {
            mHandler.removeCallbacks(task);
        }
    }

    /** 取消所有平台的竞价超时定时任务（竞价完成 / 取消时调用）。 */
    private void cancelAllPlatformTimeouts() {
        if (mHandler != null) {
            for (Runnable task : mPlatformTimeoutMap.values()) {
                mHandler.removeCallbacks(task);
            }
        }
        // The map is cleared even if the handler were null, so stale runnables are not cancelled
        // again later.
        mPlatformTimeoutMap.clear();
    }

    /**
     * 取消竞价对象当前竞价
     * */
    public void cancelAll() {
        // The flag is set first, so a timer already dequeued, or a late callback, returns early.
        // Responses that arrive later get a loss notice with reason 2.
        mCancelled = true;
        cancelAllPlatformTimeouts();
        cancelAdxTimeout();
    }

    /**
     * Sorts in place, high to low. [1.0, 3.0, 2.0] becomes [3.0, 2.0, 1.0].
     */
    private void sortEcpmsDescending(ArrayList<Double> ecpmList) {
        Collections.sort(ecpmList, new Comparator<Double>() {
            @Override
            public int compare(Double o1, Double o2) {
                return o2.compareTo(o1);
            }
        });
    }


    /**
     * Finishes a round that has a winner: report, notices, preload hand-off, and then the winner
     * is placed into the waterfall list.
     */
    private void bidLoadSuccess(IBasePlatformPosInfo bidPosInfo, List<IBasePlatformPosInfo> list) {
        bidPosInfo.setBidWinner(true);
        String platform = bidPosInfo.getPlatform();
        String adxPlatformId = "adx";
        // ADX has no bid response object, so there is no win notice. Only the loss notices and a
        // success report with a price of at least 0 are sent.
        if (adxPlatformId.equals(platform)) {
            ADXiluLogUtil.d("Bidding ADX竞价胜出，ecpm=" + bidPosInfo.getECPM());
            sendLoserLossNotices(bidPosInfo);
            // 上报 ADX 胜出，ECPM 负数按 0 上报
            double fixedEcpm = bidPosInfo.getECPM() < 0 ? 0 : bidPosInfo.getECPM();
            android.content.Context rptCtx = com.jaldavan.sdk.ADXiluSdk.getInstance().getContext();
            String rptPosId = (mPosInfo != null) ? mPosInfo.getPosId() : "";
            com.jaldavan.sdk.core.api.AdRequestReportApi.reportQuick(rptCtx, "success", rptPosId, getReportAdFormat(), bidPosInfo, null, "", fixedEcpm);
            // The state is cleared before inserting the winner. Since the whole list is then
            // sorted by ECPM, the winner ends at the position its price earns, not necessarily
            // first.
            cleanList();
            list.add(0, bidPosInfo);
            sortByEcpm(list);
            if (mBidSortOrderCallback != null) {
                mBidSortOrderCallback.onSucceed();
            }
            return;
        }

        // Looks up the winner's response before any cleanList, which would empty the map.
        ADXiluBidResponsed successfulResponsed = mBidResponsedMap.get(bidPosInfo.getPlatformPosId());
        // 上报对应参竞；mPosInfo 可能为 null，需判空
        if (successfulResponsed != null && successfulResponsed != BID_FAILED_MARKER) {
            double realEcpm = successfulResponsed.getECPM();
            // The real bid price is preferred. Real 0 with backend 42 reports 42, and a negative
            // result is reported as 0.
            double finalEcpm = realEcpm > 0 ? realEcpm : bidPosInfo.getBackendECPM();
            if (finalEcpm < 0) finalEcpm = 0;
            android.content.Context rptCtx = com.jaldavan.sdk.ADXiluSdk.getInstance().getContext();
            String rptPosId = (mPosInfo != null) ? mPosInfo.getPosId() : "";
            com.jaldavan.sdk.core.api.AdRequestReportApi.reportQuick(rptCtx, "success", rptPosId, getReportAdFormat(), bidPosInfo, null, "", finalEcpm);
        } else {
            // 兜底：mBidResponsedMap 无数据时上报 fallback 成功
            double finalEcpm = bidPosInfo.getECPM() > 0 ? bidPosInfo.getECPM() : bidPosInfo.getBackendECPM();
            // This branch is for a winner without a real response. Its current ECPM is reported
            // under "fallback", or its backend ECPM when the current one is not positive.
            if (finalEcpm < 0) finalEcpm = 0;
            android.content.Context rptCtx = com.jaldavan.sdk.ADXiluSdk.getInstance().getContext();
            String rptPosId = (mPosInfo != null) ? mPosInfo.getPosId() : "";
            com.jaldavan.sdk.core.api.AdRequestReportApi.reportQuick(rptCtx, "fallback", rptPosId, getReportAdFormat(), bidPosInfo, null, "", finalEcpm);
        }

        // Only a real response with a notice gets a win notice. The hbGroupWin event is then added
        // and the batch is reported.
        if(successfulResponsed != null && successfulResponsed.getNotice() != null){
            ADXiluLogUtil.d("Bidding " + "当前广告位竞价比价成功 platform=" + platform + ", posId=" + bidPosInfo.getPlatformPosId() +"  sendWinNotice, ecpm=" + successfulResponsed.getECPM());
            successfulResponsed.getNotice().sendWinNotice(ecpmList);
            this.addReportEvent("hbGroupWin",String.valueOf(bidPosInfo.getId()), bidPosInfo.getECPM());
            reportEvent();
        }
        // 通知其余参竞者竞败 sendLossNotice(1, ecpmList)
        sendLoserLossNotices(bidPosInfo);
        // 预加载模式：通知 onBidWin() 使缓存生效（带调试日志）
        Log.d("HotStartDebug", "bidLoadSuccess: mIsPreloadMode=" + mIsPreloadMode + ", platform=" + platform + ", platformPosId=" + bidPosInfo.getPlatformPosId());
        // The manager is looked up before cleanList clears mBidManagerMap. After that the winner's
        // cached ad could not be told to activate.
        if (mIsPreloadMode) {
            ADXiluBidManager preloadBidManager = mBidManagerMap.get(bidPosInfo.getPlatformPosId());
            Log.d("HotStartDebug", "bidLoadSuccess: bidManager=" + preloadBidManager + ", isPreloadable=" + (preloadBidManager instanceof ADXiluPreloadableLoader));
            if (preloadBidManager instanceof ADXiluPreloadableLoader) {
                ADXiluLogUtil.d("Bidding 预加载模式：通知胜出者 " + platform + " 缓存广告");
                ((ADXiluPreloadableLoader) preloadBidManager).onBidWin();
            }
        }
        // Same ending as the ADX path: clear state, insert the winner, re-sort and signal success.
        cleanList();
        list.add(0, bidPosInfo);
        sortByEcpm(list);
        if (mBidSortOrderCallback != null) {
            mBidSortOrderCallback.onSucceed();
        }
    }

    /** 判定竞价回合是否已收齐：ADX 已结束，且没有仍为 PENDING 的平台。 */
    private boolean isBidResponseFinished() {
        // A round is complete only when ADX is done and no entry is still pending. Failed markers
        // and real responses both count as done.
        if (!mAdxBidFinished) return false;
        for (String platformPosId : mBidResponsedMap.keySet()) {
            if (mBidResponsedMap.get(platformPosId) == BID_PENDING_MARKER) {
                return false;
            }
        }
        return true;
    }

    /** 按 ECPM 对比器排序，原列表就地替换 */
    private void sortByEcpm(List<IBasePlatformPosInfo> list) {
        // Lists of size 0 or 1 are left as they are.
        if (list == null || list.size() <= 1) return;
        // Sorting a copy and writing it back means the target list only needs clear and addAll.
        ArrayList<IBasePlatformPosInfo> sorted = new ArrayList<>(list);
        Collections.sort(sorted, mECpmComparator);
        list.clear();
        list.addAll(sorted);
    }

    /**过滤出参与竞价请求的平台id*/
    private ArrayList<IBasePlatformPosInfo> filterSupportPlatform(List<IBasePlatformPosInfo> list) {
        // Keeps bid-type entries in input order. Non-bid entries are left for removeBidType to
        // handle.
        ArrayList<IBasePlatformPosInfo> supportList = new ArrayList<>();
        for (IBasePlatformPosInfo info :list){
            if(info.isBidType()){
                String platform = info.getPlatform();
                // 指定了仅支持的平台时，跳过其他平台
                if (!TextUtils.isEmpty(mOnlySupportPlatform) && !mOnlySupportPlatform.equals(platform)){
                    // When mOnlySupportPlatform is empty, every bid-type entry is kept. Otherwise
                    // only exact platform matches are kept.
                    continue;
                }
                supportList.add(info);
            }
        }
        return supportList;
    }


    /** 竞价排序完成时回调，成功时带中标广告位，失败时为 null */
    class BidSortOrderCallback implements ICallback{
        /**
         * The caller's list after removeBidType, holding only non-bid entries. The winner is
         * inserted here.
         */
        final List<IBasePlatformPosInfo>mList;
        public BidSortOrderCallback(List<IBasePlatformPosInfo> list){
            mList = list;
        }
        public void callback(IBasePlatformPosInfo posInfo) {
            // The first call sets the flag and later calls return, so the result is never applied
            // twice.
            if(isLoadFinish()){
                return;
            }
            setLoadFinish(true);
            // 赢家确定后取消所有平台超时定时器
            cancelAllPlatformTimeouts();
            // No winner: the collected events are reported and the non-bid list is finished on its
            // own.
            if(posInfo == null){
                reportEvent();
                finishSort(mList);
            }else {
                // With a winner, bidLoadSuccess takes over reporting, notices and list ordering.
                bidLoadSuccess(posInfo,mList);
            }
        }
    }

    /***每个广告位查询供应商竞价结果*/
    class AdBidAdapterCallback implements ADXiluBidAdapterCallback {
        /**
         * The entry this platform bid for. onSuccess writes the adjusted price into it.
         */
        final IBasePlatformPosInfo platformPosInfo;

        public AdBidAdapterCallback(IBasePlatformPosInfo info) {
            platformPosInfo = info;
        }

        /**
         * The price is adjusted here and again in onBidResponsed, where the backend ECPM is the
         * fallback. A reply of 0 with entry ECPM 50 becomes 50.
         */
        public void onSuccess(ADXiluBidResponsed bidResponsed) {
            ADXiluLogUtil.d("Bidding " + "onSuccess platform=" + bidResponsed.getPlatform() + ", key="
                    + BidSortOrder.this.hashCode() + ", posId=" + bidResponsed.getPlatformPosId()
                    + " 竞价结果返回成功，出价=" + bidResponsed.getECPM());
            // 出价回包为 0 分时，尝试使用广告位当前的 ECPM
            double bidEcpm = bidResponsed.getECPM();
            if (bidEcpm <= 0 && platformPosInfo.getECPM() > 0) {
                bidEcpm = platformPosInfo.getECPM();
            }
            if (bidEcpm < 0) bidEcpm = 0;
            platformPosInfo.setECPM(bidEcpm);
            // Acceptance depends on whether the entry is still pending.
            onBidResponsed(bidResponsed, platformPosInfo);
        }

        public void onFailed(String platformPosId, String platform, String error) {
            ADXiluLogUtil.d("Bidding " + "onFailed platform=" + platform + ", key=" + BidSortOrder.this.hashCode() + ", posId=" + platformPosId  + " 竞价结果返回失败，" + error);
            // Without an id the failure cannot be matched, so the entry stays pending until its
            // own timeout fires.
            if (TextUtils.isEmpty(platformPosId)) return;
            cancelPlatformTimeout(platformPosId);
            ADXiluLogUtil.d("BidSortOrder " + "竞价失败: platform=" + platform +
                          ", posid=" + (mPosInfo != null ? mPosInfo.getPosId() : "") +
                          ", materialId=" + platformPosId +
                          ", error=" + error);
            // The failed marker counts as done, so this failure can complete the round.
            mBidResponsedMap.put(platformPosId, BID_FAILED_MARKER);
            checkBidFinish();
        }
    }

    /**把竞价结果返回值对应上其ID*/
    private void onBidResponsed(ADXiluBidResponsed outPriceResult, IBasePlatformPosInfo platformPosInfo){
        // Accepts a price only while its entry is pending. Otherwise the bidder gets a loss notice
        // with reason 2.
        if (outPriceResult == null) return;
        // 已取消：仍发 LOSS（原因 2），不加入排序
        if (mCancelled) {
            // Loss reason 2 is used for answers that come back after cancelAll.
            ADXiluBidNotice n = outPriceResult.getNotice();
            if (n != null) n.sendLossNotice(2, ecpmList);
            return;
        }
        // The key comes from the response's own platformPosId, not from the entry. Both must match
        // for the answer to be counted.
        String platformPosId = outPriceResult.getPlatformPosId();
        cancelPlatformTimeout(platformPosId);
        // A timeout or failure may already have replaced the marker, and in that case the late
        // price is rejected.
        Object cur = mBidResponsedMap.get(platformPosId);
        // 仅当仍为 PENDING 时写入结果并加入排序，已被超时替换则只发 Loss 不加入
        if (cur == BID_PENDING_MARKER) {
            // ECPM 优先使用竞价结果，为 0 时用后台下发的 ECPM
            double bidEcpm = outPriceResult.getECPM();
            double backendEcpm = platformPosInfo.getBackendECPM();
            // A response price of 0 falls back to the backend ECPM. Response 0 with backend 30
            // gives 30, and a negative value with no positive backend price gives 0.
            if (bidEcpm <= 0 && backendEcpm > 0) {
                bidEcpm = backendEcpm;
            }
            if (bidEcpm < 0) bidEcpm = 0;
            platformPosInfo.setECPM(bidEcpm);
            // The token is stored on the entry. The real response replaces the marker, which marks
            // the entry done for the completion check.
            platformPosInfo.setBidToken(outPriceResult.getToken());
            mBidResponsedMap.put(platformPosId, outPriceResult);
            mPlatformPosInfoList.add(platformPosInfo);
            this.addReportEvent("hbSuccess",String.valueOf(platformPosInfo.getId()), platformPosInfo.getECPM());
        } else {
            // BID_TIMEOUT 超时或已被处理
            ADXiluBidNotice n = outPriceResult.getNotice();
            // A late or duplicate answer: only a loss notice with reason 2 is sent and the entry
            // is not added.
            if (n != null) {
                ADXiluLogUtil.d("Bidding " + outPriceResult.getPlatform() + "平台竞价已超时或已处理，BID_TIMEOUT，ecpm=" + outPriceResult.getECPM());
                n.sendLossNotice(2, ecpmList);
            }
        }
        // Every path that changes the map ends by re-checking completion.
        checkBidFinish();
    }

    /**
     * Appends to ecpmList without clearing it. bidSortFinished clears the list before collecting.
     */
    private void collectEcpms(List<IBasePlatformPosInfo> posInfos) {
        for (IBasePlatformPosInfo info : posInfos) {
            ecpmList.add(info.getECPM());
        }
    }

   /**
    * Events are kept in insertion order and sent later by reportEvent.
    */
   private void addReportEvent(String type, String id, double ecpm){
       mReportBidEventList.add(new ReportBidEvent(type,id, ecpm));
   }

}
