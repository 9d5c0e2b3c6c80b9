package com.jaldavan.sdk.core.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniter;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.adapter.ADXiluPreloadableLoader;
import com.jaldavan.sdk.ad.data.ADXiluAdInfo;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.ad.scene.SceneAd;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.bid.manager.PreLoaderCacheManager;
import com.jaldavan.sdk.config.ADXiluErrorConfig;
import com.jaldavan.sdk.core.api.AdRequestReportApi;
import com.jaldavan.sdk.core.looper.bid.BidSortOrder;
import com.jaldavan.sdk.core.looper.bid.BidSortOrderCallback;
import com.jaldavan.sdk.core.looper.bid.WaterfallFlowOrder;
import com.jaldavan.sdk.core.looper.parallel.ParallelCallback;
import com.jaldavan.sdk.core.looper.parallel.ParallelLoader;
import com.jaldavan.sdk.core.manager.ADSdkManager;
import com.jaldavan.sdk.core.manager.ApiAdLoadManager;
import com.jaldavan.sdk.core.model.PosInfo;
import com.jaldavan.sdk.core.util.AdLoaderUtil;
import com.jaldavan.sdk.util.ADXiluAdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次广告请求在各平台广告位之间的调度，同时是各平台适配器的回调监听。
 * <ul>
 *   <li>有竞价广告位时先走 C2S 竞价（{@link BidSortOrder}），胜出者排在最前，其余按价格排序；</li>
 *   <li>广告位配置为并行请求时由 {@link ParallelLoader} 同时请求，取价格最高的一条；</li>
 *   <li>否则按价格、优先级排序（{@link WaterfallFlowOrder}）逐个请求，失败或单源超时就换下一个。</li>
 * </ul>
 * 整个请求受广告位总超时约束；收到的每条广告记一个状态，曝光、点击、关闭等回调对每条广告只转发一次。
 */
public abstract class BaseAdLoadLooper<K extends BaseAdStatus, T extends ADXiluAdInfo, R extends ADXiluAdListener<T>, E extends IBaseXiluAd<R>>
        implements ADXiluAdListener<T>, IBaseAdLoadLooper, BidSortOrderCallback, ParallelCallback {
    private static final String REQUEST_MODE_PARALLEL = "parallel";

    private final E mAd;
    private final Handler mTimeoutHandler;
    /**
     * The single-source timeout always runs on the main looper, separate from the total timeout
     * handler, which the caller may supply.
     */
    private final Handler mSingleAdLoadHandler = new Handler(Looper.getMainLooper());
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by adInfo.hashCode(), so two ad objects with equal hash codes share one status.
     */
    private final Map<Integer, K> mAdStatusMap = new HashMap<>();
    private final List<ADXiluAdapterLoader> mAdLoaders = new ArrayList<>();

    private IBasePosInfo mPosInfo;
    private int mCount = 1;
    private List<IBasePlatformPosInfo> mPlatformPosInfoList;
    private int mPlatformIndex;
    private IBasePlatformPosInfo mCurrentPlatformPosInfo;
    private BidSortOrder mBidSortOrder;
    private ParallelLoader mParallelLoader;

    /**
     * True while bidding or parallel loading owns the outcome. Single-platform failures are then
     * left to those components.
     */
    private boolean mSorting;
    private boolean mAdReceived;
    private boolean mAdLoadFailed;
    private boolean mTotalTimeout;
    /**
     * Never reset by resetLoadState, so at most one retry happens over the looper's whole life.
     */
    private boolean mRetried;
    private boolean mApiLoad;
    /**
     * One-way. Once set, loads and callbacks are ignored.
     */
    private boolean mReleased;
    private boolean mPreloadMode;
    private boolean mPreloadShow;
    private int mHotDiffSlot;
    private String mReportAdFormat;
    /**
     * 是否正在请求、尚未把广告交给媒体
     */
    protected boolean mAdLoading;

    private final Runnable mTotalTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Set before onAdFailed so the failure ends the request instead of moving to the next
            // platform, and blocks the retry.
            mTotalTimeout = true;
            onAdFailed(new ADXiluError(ADXiluErrorConfig.AD_FAILED_TIME_OUT, ADXiluErrorConfig.MSG_AD_FAILED_TIME_OUT));
        }
    };

    private final Runnable mSingleTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Tagged with the current platform pos id so onAdFailed accepts it as that platform's
            // failure and moves on.
            onAdFailed(ADXiluError.createError(getCurrentPlatform(), getCurrentPlatformPosIdStr(),
                    ADXiluErrorConfig.AD_FAILED_AD_SOURCE_TIMEOUT,
                    String.format(ADXiluErrorConfig.MSG_AD_FAILED_AD_SOURCE_TIMEOUT, getSingleSourceTimeout(), getTotalTimeout())));
        }
    };

    public BaseAdLoadLooper(E ad, Handler defaultTimeOutHandler) {
        mAd = ad;
        mTimeoutHandler = defaultTimeOutHandler != null ? defaultTimeOutHandler : new Handler(Looper.getMainLooper());
    }

    // ============================== 加载流程 ==============================

    @Override
    public void loadAd(IBasePosInfo posInfo, int count) {
        if (mReleased || posInfo == null) {
            return;
        }
        // Cancels timers and any bid or parallel run from the previous load before state is
        // replaced.
        resetLoadState();
        mPosInfo = posInfo;
        mCount = count;
        mAdLoading = true;
        onPrepare();
        onLoadStart();
        List<IBasePlatformPosInfo> list = new ArrayList<>();
        String onlySupportPlatform = mAd.getOnlySupportPlatform();
        if (posInfo.getPlatformPosIdList() != null) {
            for (IBasePlatformPosInfo info : posInfo.getPlatformPosIdList()) {
                // An empty onlySupportPlatform means no filter. Winner flags from an earlier round
                // are cleared here.
                if (TextUtils.isEmpty(onlySupportPlatform) || onlySupportPlatform.equals(info.getPlatform())) {
                    info.setBidWinner(false);
                    list.add(info);
                }
            }
        }
        if (list.isEmpty()) {
            onAdFailed(new ADXiluError(ADXiluErrorConfig.AD_FAILED_PLATFORM_POS_ID_EMPTY, ADXiluErrorConfig.MSG_AD_FAILED_PLATFORM_POS_ID_EMPTY));
            return;
        }
        mPlatformPosInfoList = list;
        mSorting = true;
        // The total timeout starts only when there is something to request. The empty case above
        // fails at once and never retries, because its code differs.
        mTimeoutHandler.postDelayed(mTotalTimeoutRunnable, getTotalTimeout());
        // A single bid-type entry sends the whole list through bidding. Parallel mode applies only
        // with no bid entry, a "parallel" request mode and isPreloadEnabled.
        if (hasBidType(list)) {
            mBidSortOrder = new BidSortOrder(onlySupportPlatform, getAdType(), this, posInfo.getBiddingTimeout());
            mBidSortOrder.setPreloadMode(mPreloadMode);
            mBidSortOrder.setReportAdFormat(mReportAdFormat);
            mBidSortOrder.sortList(posInfo, list, getSceneId(), mAd, this);
        } else if (REQUEST_MODE_PARALLEL.equals(posInfo.getRequestMode()) && isPreloadEnabled()) {
            mParallelLoader = new ParallelLoader(posInfo, this, getAdType(), onlySupportPlatform);
            mParallelLoader.setPreloadMode(mPreloadMode);
            mParallelLoader.setReportAdFormat(mReportAdFormat);
            mParallelLoader.load(list, getSingleSourceTimeout(), count, mAd, this);
        } else {
            // mSorting is cleared first so failures from here on advance the waterfall.
            new WaterfallFlowOrder().sortList(posInfo, list, getPosIdStr(), mAd, this);
            mSorting = false;
            loadNextPlatform();
        }
    }

    private boolean hasBidType(List<IBasePlatformPosInfo> list) {
        for (IBasePlatformPosInfo info : list) {
            if (info.isBidType()) {
                return true;
            }
        }
        return false;
    }

    private void resetLoadState() {
        cancelLoad();
        mAdReceived = false;
        mAdLoadFailed = false;
        mTotalTimeout = false;
        mSorting = false;
        mPlatformIndex = 0;
        mPlatformPosInfoList = null;
        mCurrentPlatformPosInfo = null;
    }

    private void cancelLoad() {
        mTimeoutHandler.removeCallbacks(mTotalTimeoutRunnable);
        cleanSingleAdLoadHandler();
        if (mBidSortOrder != null) {
            mBidSortOrder.cancelAll();
            mBidSortOrder = null;
        }
        if (mParallelLoader != null) {
            mParallelLoader.cancel();
            mParallelLoader = null;
        }
    }

    /**
     * 按排好的顺序请求下一个平台广告位；没有可用的加载器就直接换下一个
     */
    private void loadNextPlatform() {
        // Stops once an ad has arrived or the request has failed, so late callbacks cannot restart
        // loading.
        if (mReleased || mAdReceived || mAdLoadFailed) {
            return;
        }
        cleanSingleAdLoadHandler();
        if (mPlatformPosInfoList == null || mPlatformIndex >= mPlatformPosInfoList.size()) {
            finishFailed(new ADXiluError(ADXiluErrorConfig.AD_FAILED_ALL_PLATFORM_NO_AD, ADXiluErrorConfig.MSG_AD_FAILED_ALL_PLATFORM_NO_AD));
            return;
        }
        // The index advances before loading, so mPlatformIndex > 0 in onAdFailed means a waterfall
        // entry has started.
        IBasePlatformPosInfo info = mPlatformPosInfoList.get(mPlatformIndex++);
        mCurrentPlatformPosInfo = info;
        // An ADX entry whose loadAdxAd returns false falls through to the normal adapter path.
        if (info.getAdxAdData() != null && loadAdxAd(info)) {
            return;
        }
        // Bid winners reuse the loader cached during bidding. No request event is reported here
        // for a cached loader.
        ADXiluAdapterLoader loader = info.isBidWinner()
                ? PreLoaderCacheManager.getInstance().getPreAdapterLoader(this, info.getPlatformPosId()) : null;
        if (loader == null) {
            ADXiluAdapterIniter initer = ADSdkManager.getInstance().getAdapterIniter(info.getPlatform());
            // A missing initer, or an uninitialised adapter when skipping is on, moves to the next
            // entry by recursion, one stack level per skipped entry.
            if (initer == null || (isSkipLoadEnabled() && !initer.inited())) {
                ADXiluLogUtil.d(info.getPlatform() + " " + ADXiluErrorConfig.MSG_ADAPTER_IS_NOT_INITED);
                loadNextPlatform();
                return;
            }
            loader = AdLoaderUtil.getAdLoader(initer, info.getPlatform(), getAdType());
            if (loader == null) {
                loadNextPlatform();
                return;
            }
            addAdLoader(loader);
            report(AdRequestReportApi.EVENT_REQUEST);
            if (mPreloadMode && loader instanceof ADXiluPreloadableLoader) {
                ((ADXiluPreloadableLoader) loader).setPreloadMode(true);
            }
        }
        info.setRequest(true);
        // Covers this one loader only. When it fires, onAdFailed moves on to the next entry.
        mSingleAdLoadHandler.postDelayed(mSingleTimeoutRunnable, getSingleSourceTimeout());
        loadWithLoader(loader, info);
    }

    @SuppressWarnings("unchecked")
    private void loadWithLoader(ADXiluAdapterLoader loader, IBasePlatformPosInfo info) {
        // Only a reward value of exactly 1 turns reward on, and positions that are not PosInfo
        // never request it.
        int reward = mPosInfo instanceof PosInfo ? ((PosInfo) mPosInfo).getReward() : 0;
        ADXiluAdapterParams params = new ADXiluAdapterParams(info,
                ADSdkManager.getInstance().getPlatform(info.getPlatform()), reward == 1, mCount, getPosIdStr());
        try {
            loader.loadAd(mAd, params, this);
        } catch (Throwable e) {
            onAdFailed(ADXiluError.createError(info.getPlatform(), info.getPlatformPosId(),
                    ADXiluErrorConfig.AD_FAILED_GET_AD_EXCEPTION, String.valueOf(e.getMessage())));
        }
    }

    /**
     * 竞价排序完成：列表里是胜出者和非竞价广告位，依次请求
     */
    @Override
    public void onSucceed() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mSorting = false;
                // Preload without show means bidding only fills the cache. The total timeout is
                // removed and no ad is handed over.
                if (mPreloadMode && !mPreloadShow) {
                    // 只做预加载：胜出的平台已缓存广告，不再展示
                    mAdLoading = false;
                    mTimeoutHandler.removeCallbacks(mTotalTimeoutRunnable);
                    return;
                }
                loadNextPlatform();
            }
        });
    }

    /**
     * 竞价全部失败，且没有可请求的非竞价广告位
     */
    @Override
    public void onFailed() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mSorting = false;
                onAllBidFailed();
                // No waterfall entry has started, so onAdFailed ends the request. Neither code
                // triggers the retry.
                if (mParallelLoader != null) {
                    onAdFailed(new ADXiluError(ADXiluErrorConfig.AD_FAILED_PARALLEL_LOADER, ADXiluErrorConfig.MSG_AD_FAILED_PARALLEL_LOADER));
                } else {
                    onAdFailed(new ADXiluError(ADXiluErrorConfig.AD_FAILED_ALL_PLATFORM_BID_NO_AD, ADXiluErrorConfig.MSG_AD_FAILED_ALL_PLATFORM_BID_NO_AD));
                }
            }
        });
    }

    /**
     * 并行请求中价格最高的一条已加载好，让它的加载器把广告交回来
     */
    @Override
    public void onSuccess(IBasePlatformPosInfo platformPosInfo) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A null loader means the cached winner is gone, and the whole request fails.
                ADXiluAdapterLoader loader = PreLoaderCacheManager.getInstance().getPreAdapterLoader(BaseAdLoadLooper.this, platformPosInfo.getPlatformPosId());
                mSorting = false;
                if (mReleased || mAdLoadFailed) {
                    return;
                }
                if (loader == null) {
                    finishFailed(new ADXiluError(ADXiluErrorConfig.AD_FAILED_PARALLEL_LOADER, ADXiluErrorConfig.MSG_AD_FAILED_PARALLEL_LOADER));
                    return;
                }
                // Set before loading so the winner's own failure passes the pos id check in
                // onAdFailed.
                mCurrentPlatformPosInfo = platformPosInfo;
                loadWithLoader(loader, platformPosInfo);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // Runs inline on the main thread and is posted from other threads. release drops pending
        // posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    /**
     * 加载失败：还有平台广告位就换下一个，否则整个请求失败。
     * 已收到广告后的失败（如展示出错）直接转给媒体。
     */
    @Override
    public void onAdFailed(ADXiluError error) {
        if (mReleased || mAdLoadFailed) {
            return;
        }
        // After an ad arrives, failures go straight to the listener and never change loading
        // state.
        if (mAdReceived) {
            if (ADXiluAdUtil.canCallBack(mAd)) {
                getAdListener().onAdFailed(error);
            }
            return;
        }
        // Errors without a pos id are always accepted, and after the total timeout every error is.
        if (!mTotalTimeout && error != null && error.getPlatformPosId() != null && mCurrentPlatformPosInfo != null
                && !error.getPlatformPosId().equals(mCurrentPlatformPosInfo.getPlatformPosId())) {
            // 已超时被跳过的平台迟到的失败
            return;
        }
        ADXiluLogUtil.d(getAdType() + " 广告加载失败: " + error);
        if (mTotalTimeout) {
            finishFailed(error);
        } else if (mSorting) {
            // 竞价或并行请求中单个平台的失败由 BidSortOrder / ParallelLoader 汇总
        } else if (mParallelLoader == null && mPlatformIndex > 0) {
            loadNextPlatform();
        } else {
            finishFailed(error);
        }
    }

    private void finishFailed(ADXiluError error) {
        if (mAdLoadFailed) {
            return;
        }
        cancelLoad();
        // Retries only "all platforms no ad", once per looper, never after the total timeout.
        // loadAd resets state, so mAdLoadFailed stays false.
        if (isRetryEnabled() && !mRetried && !mTotalTimeout && mPosInfo != null
                && error.getCode() == ADXiluErrorConfig.AD_FAILED_ALL_PLATFORM_NO_AD) {
            // 所有平台都没有广告时重试一轮
            mRetried = true;
            loadAd(mPosInfo, mCount);
            return;
        }
        mAdLoadFailed = true;
        mAdLoading = false;
        // When isFirstRequest is false the listener is not told, but handleLoadFailure still runs.
        if (isFirstRequest() && ADXiluAdUtil.canCallBack(mAd)) {
            getAdListener().onAdFailed(error);
        }
        handleLoadFailure();
    }

    // ============================== 回调状态 ==============================

    @Override
    public void onAdExpose(T adInfo) {
        // Expose, click and close each fire at most once per ad. An ad with no entry in the status
        // map is ignored entirely.
        K status = getAdStatus(adInfo);
        if (status != null && !status.isAdExpose()) {
            status.setAdExpose(true);
            report(AdRequestReportApi.EVENT_DISPLAY);
            if (ADXiluAdUtil.canCallBack(mAd)) {
                getAdListener().onAdExpose(adInfo);
            }
        }
    }

    @Override
    public void onAdClick(T adInfo) {
        K status = getAdStatus(adInfo);
        if (status != null && !status.isAdClick()) {
            status.setAdClick(true);
            report(AdRequestReportApi.EVENT_CLICK);
            if (ADXiluAdUtil.canCallBack(mAd)) {
                getAdListener().onAdClick(adInfo);
            }
        }
    }

    @Override
    public void onAdClose(T adInfo) {
        K status = getAdStatus(adInfo);
        if (status != null && !status.isAdClose()) {
            status.setAdClose(true);
            report(AdRequestReportApi.EVENT_CLOSE);
            if (ADXiluAdUtil.canCallBack(mAd)) {
                getAdListener().onAdClose(adInfo);
            }
        }
    }

    /**
     * 上报当前平台广告位的请求阶段事件
     */
    protected void report(String eventType) {
        if (mPosInfo == null || mCurrentPlatformPosInfo == null) {
            return;
        }
        // Preload mode reports with the overriding format when one is set, and with the ad type
        // otherwise.
        String adFormat = mPreloadMode && mReportAdFormat != null ? mReportAdFormat : getAdType();
        AdRequestReportApi.reportQuick(ADXiluSdk.getInstance().getContext(), eventType, getPosIdStr(), adFormat, mCurrentPlatformPosInfo);
    }

    /**
     * 每条广告新建一个状态对象
     */
    public abstract K getAdStatus();

    public K getAdStatus(T adInfo) {
        return adInfo == null ? null : mAdStatusMap.get(adInfo.hashCode());
    }

    public Map<Integer, K> getAdStatusMap() {
        return mAdStatusMap;
    }

    public boolean hasAdStatus(int hashCode) {
        return mAdStatusMap.containsKey(hashCode);
    }

    public boolean hasAdStatus(List<T> list) {
        if (list != null) {
            for (T adInfo : list) {
                if (adInfo != null && hasAdStatus(adInfo.hashCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isAdLoadFailed() {
        return mAdLoadFailed;
    }

    /**
     * 收到广告：停止总超时，不再请求后面的平台
     */
    public void markAdReceived() {
        mAdReceived = true;
        mTimeoutHandler.removeCallbacks(mTotalTimeoutRunnable);
        // Bid winners are not reported as a success here.
        if (mCurrentPlatformPosInfo != null && !mCurrentPlatformPosInfo.isBidWinner()) {
            report(AdRequestReportApi.EVENT_SUCCESS);
        }
    }

    public void cleanSingleAdLoadHandler() {
        mSingleAdLoadHandler.removeCallbacks(mSingleTimeoutRunnable);
    }

    /**
     * 收到广告后触发一次 API 方式的补充加载
     */
    public void apiLoadAd() {
        // Runs once until setApiLoad(false) clears the flag.
        if (!mApiLoad) {
            mApiLoad = true;
            ApiAdLoadManager.getInstance().loadAd(getAdType());
        }
    }

    public void setApiLoad(boolean apiLoad) {
        mApiLoad = apiLoad;
    }

    public void addAdLoader(ADXiluAdapterLoader loader) {
        // Duplicates are skipped so release calls each loader once.
        if (loader != null && !mAdLoaders.contains(loader)) {
            mAdLoaders.add(loader);
        }
    }

    // ============================== 预加载 ==============================

    /**
     * @param preload 预加载（热启动开屏）模式
     * @param show    预加载竞价完成后是否继续交给平台展示
     */
    public void setPreloadMode(boolean preload, boolean show) {
        mPreloadMode = preload;
        mPreloadShow = show;
    }

    public boolean isPreloadMode() {
        return mPreloadMode;
    }

    public void setHotDiffSlot(int hotDiffSlot) {
        mHotDiffSlot = hotDiffSlot;
    }

    /**
     * 预加载模式下上报使用的广告格式
     */
    public void setReportAdFormat(String reportAdFormat) {
        mReportAdFormat = reportAdFormat;
    }

    // ============================== 信息 ==============================

    public E getAd() {
        return mAd;
    }

    public R getAdListener() {
        return mAd != null ? mAd.getListener() : null;
    }

    public String getAdType() {
        return mAd != null ? mAd.getAdType() : "";
    }

    public String getPosIdStr() {
        return mPosInfo != null ? mPosInfo.getPosId() : "";
    }

    public long getGroupId() {
        return mPosInfo != null ? mPosInfo.getGroupId() : 0;
    }

    public String getSceneId() {
        return mAd instanceof SceneAd ? ((SceneAd) mAd).getSceneId() : "";
    }

    public IBasePlatformPosInfo getCurrentPlatformPosId() {
        return mCurrentPlatformPosInfo;
    }

    public String getCurrentPlatform() {
        return mCurrentPlatformPosInfo != null ? mCurrentPlatformPosInfo.getPlatform() : "";
    }

    public String getCurrentPlatformPosIdStr() {
        return mCurrentPlatformPosInfo != null ? mCurrentPlatformPosInfo.getPlatformPosId() : "";
    }

    /**
     * 广告位总超时：配置里有就用配置，否则用广告对象的超时
     */
    private int getTotalTimeout() {
        // A value of 0 or less falls back to the ad's own timeout. For example, a configured 0
        // with an ad timeout of 5000 gives 5000.
        if (mPosInfo != null && mPosInfo.getTotalTimeout() > 0) {
            return mPosInfo.getTotalTimeout();
        }
        return mAd.getTimeout();
    }

    private int getSingleSourceTimeout() {
        // A value of 0 or less falls back to the total timeout, so one source may use the whole
        // budget.
        if (mPosInfo != null && mPosInfo.getSingleSourceTimeout() > 0) {
            return mPosInfo.getSingleSourceTimeout();
        }
        return getTotalTimeout();
    }

    // ============================== 子类可重写 ==============================

    protected void onPrepare() {
    }

    protected void onLoadStart() {
    }

    /**
     * 竞价胜出的 ADX 广告（素材已随竞价返回）交给该类广告展示；不支持 ADX 的广告类型返回 false，换下一个平台
     */
    protected boolean loadAdxAd(IBasePlatformPosInfo info) {
        return false;
    }

    /**
     * 竞价平台全部失败
     */
    protected void onAllBidFailed() {
    }

    /**
     * 是否跳过适配器尚未初始化完成的平台
     */
    protected boolean isSkipLoadEnabled() {
        return true;
    }

    /**
     * 所有平台都没有广告时是否再请求一轮
     */
    protected boolean isRetryEnabled() {
        return true;
    }

    /**
     * 是否首次请求；非首次（如横幅自动刷新）失败时不回调媒体
     */
    protected boolean isFirstRequest() {
        return true;
    }

    /**
     * 广告位配置为并行请求时是否并行请求多个平台
     */
    protected boolean isPreloadEnabled() {
        return true;
    }

    /**
     * 整个请求最终失败之后
     */
    protected void handleLoadFailure() {
    }

    /**
     * 页面回到前台（true）或退到后台（false）
     */
    public void onResume(boolean isForeground) {
    }

    @Override
    public void release() {
        if (mReleased) {
            return;
        }
        mReleased = true;
        mAdLoading = false;
        cancelLoad();
        // Drops pending runOnMain posts so no callback runs after release.
        mMainHandler.removeCallbacksAndMessages(null);
        for (ADXiluAdapterLoader loader : mAdLoaders) {
            loader.release();
        }
        mAdLoaders.clear();
        PreLoaderCacheManager.getInstance().remove(this);
        // With the map empty, later expose, click and close callbacks find no status and are
        // ignored.
        mAdStatusMap.clear();
    }
}
