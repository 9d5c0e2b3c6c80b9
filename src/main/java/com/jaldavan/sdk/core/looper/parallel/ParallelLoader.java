/*
 * Runs one round of concurrent ad requests for a single ad position and hands back one winner.
 * load filters the platform list, arms a timeout on a main-looper Handler and sends each platform
 * through its parallel controller, seeding that platform's key in mPlatformPosInfoMap with null. A
 * success fills its key and joins mEcpmPlatformPosInfo, a failure deletes its key, and when no
 * null value remains, or the timer fires first, parallelFinished sorts the stored successes and
 * passes the top one to the ParallelCallback. mFinished and mLoadTimeout are shared by every
 * callback, so a round settles once and late replies are ignored.
 */
package com.jaldavan.sdk.core.looper.parallel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.api.AdRequestReportApi;
import com.jaldavan.sdk.core.api.ErrorReportApi;
import com.jaldavan.sdk.core.base.BaseAdLoadLooper;
import com.jaldavan.sdk.core.base.IBaseXiluAd;
import com.jaldavan.sdk.core.comparator.ECpmComparator;
import com.jaldavan.sdk.core.manager.ADSdkManager;
import com.jaldavan.sdk.core.model.PosInfo;
import com.jaldavan.sdk.core.parallel.manager.ADXiluParallelManager;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;
import com.jaldavan.sdk.parallel.interf.ADXiluPreLoadParams;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Parallel 广告加载器
 */
public class ParallelLoader {
    /**
     * Ad object and listener from the last load call, copied into every platform's preload params;
     * unless the listener is a BaseAdLoadLooper, no platform is sent a request.
     */
    private IBaseXiluAd mAd;
    private ADXiluAdListener mAdListener;

    /**
     * Platforms of the current round, already filtered by mSupportPlatform.
     */
    private List<IBasePlatformPosInfo> mSupportPlatformPosId;
    /**
     * Passed through unchanged into each ADXiluAdapterParams.
     */
    private int mCount = 1;
    /**
     * 存储当前轮次各平台加载情况，key为平台广告位ID，value为BasePlatformPosInfo对象，未返回时为null，成功时写入，失败时移除
     */
    private HashMap<String, IBasePlatformPosInfo> mPlatformPosInfoMap = new HashMap<>();
    /**
     * 按 ECPM 排序的容器
     */
    private ArrayList<IBasePlatformPosInfo> mEcpmPlatformPosInfo = new ArrayList<>();

    /**
     * Position whose id goes into every request and error report; when it is a PosInfo, its reward
     * value also sets the adapter's reward flag.
     */
    private IBasePosInfo mPosId;
    // 当前循环是否已经超时
    private boolean mLoadTimeout = false;
    // 当前循环是否已经处理过结果（成功或超时），防止重复处理
    private boolean mFinished = false;
    /**
     * Told the outcome of a round; each call is null-checked, so with a null callback the result
     * is simply dropped.
     */
    private ParallelCallback mCallback;

    private ECpmComparator mEcpmComparator = new ECpmComparator();
    /**
     * Bound to the main looper, so the timeout runnable runs on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private String mAdType;
    /**
     * Platform name filter; null or empty keeps every platform.
     */
    private String mSupportPlatform;

    /**
     * 是否为预加载模式。
     */
    private boolean mIsPreloadMode;
    /**
     * 上报用的广告类型，仅在预加载模式下生效。
     * 为空时退化为 {@link #mAdType}。
     */
    private String mReportAdFormat;

    public ParallelLoader(IBasePosInfo posId, ParallelCallback callback, String parallelAdType, String supportPlatform) {
        this.mPosId = posId;
        this.mAdType = parallelAdType;
        this.mCallback = callback;
        this.mSupportPlatform = supportPlatform;
    }

    /**
     * 设置是否为预加载模式。预加载模式下使用 {@link #mReportAdFormat} 上报。
     */
    public void setPreloadMode(boolean preloadMode) {
        this.mIsPreloadMode = preloadMode;
    }

    /**
     * 设置上报用的广告类型。
     * 仅在预加载模式下生效；非预加载流程忽略此字段。
     */
    public void setReportAdFormat(String reportAdFormat) {
        this.mReportAdFormat = reportAdFormat;
    }

    /** 返回用于上报的广告类型：预加载模式下优先用 {@link #mReportAdFormat}，否则用 {@link #mAdType}。 */
    private String getReportAdFormat() {
        // An override is used only in preload mode and only when non-null; an empty string still
        // takes precedence over mAdType.
        if (mIsPreloadMode && mReportAdFormat != null) {
            return mReportAdFormat;
        }
        return mAdType;
    }

    /**
     * 清理掉上一次请求数据
     */
    private void cleanList() {
        // Without this, keys and successes from an earlier round would count toward the new one
        // and could win the ECPM pick.
        mPlatformPosInfoMap.clear();
        mEcpmPlatformPosInfo.clear();
    }

    /**
     * 开始分发Parallel请求
     */
    private void startParallelLoad() {
        // 初始化 mPlatformPosInfoMap
        for (int i = 0; i < mSupportPlatformPosId.size(); i++) {
            IBasePlatformPosInfo info = mSupportPlatformPosId.get(i);
            mPlatformPosInfoMap.put(info.getPlatformPosId(), null);
        }
        // All keys are seeded as null before any request goes out, so a controller that answers
        // synchronously cannot make allPlatformsLoaded see a partial map and end the round after
        // the first reply.
        for (int i = 0; i < mSupportPlatformPosId.size(); i++) {
            IBasePlatformPosInfo platformPosId = mSupportPlatformPosId.get(i);
            // A platform gets no request when the listener is not a BaseAdLoadLooper or no
            // controller is found; its key then stays null, so the round can only end through the
            // timer.
            ParallelAdLoadController parallelAdLoadController = mAdListener instanceof BaseAdLoadLooper
                    ? ADXiluParallelManager.getInstance().getParallelAdLoadController((BaseAdLoadLooper) mAdListener, mAdType, platformPosId)
                    : null;
            if (mAdListener instanceof BaseAdLoadLooper && parallelAdLoadController != null) {

                ADXiluLogUtil.d("Parallel 开始发起并发请求，platform = " + platformPosId.getPlatform() + " ，posid = " + platformPosId.getPlatformPosId());
                //上报请求
                AdRequestReportApi.reportQuick(
                        ADXiluSdk.getInstance().getContext(),
                        "request",
                        mPosId.getPosId(),
                        getReportAdFormat(),
                        platformPosId
                );
                platformPosId.setRequest(true);
                //初始化并加载
                parallelAdLoadController.parallelLoad(createPreLoadParams(platformPosId), mAdType, new ADXiluParallelCallback() {
                    @Override
                    public void onSuccess() {
                        // A reply after the timeout is reported as a timeout with code -1 and
                        // otherwise ignored, leaving the settled result untouched.
                        if (isLoadTimeout()) {
                            ErrorReportApi.reportErrorQuick(
                                    ADXiluSdk.getInstance().getContext(),
                                    "timeout",
                                    -1,
                                    "parallel load timeout",
                                    platformPosId.getPlatform(),
                                    mPosId.getPosId(),
                                    platformPosId.getPlatformPosId(),
                                    null);
                            // 已超时，直接扔掉本次结果
                            ADXiluLogUtil.d("Parallel 并发请求成功，但已超时，抛弃本次结果 platform = " + platformPosId.getPlatform() + " ，posid = " + platformPosId.getPlatformPosId());
                        } else {
                            ADXiluLogUtil.d("Parallel 并发请求成功，platform = " + platformPosId.getPlatform() + " ，posid = " + platformPosId.getPlatformPosId());
                            parallelLoadSuccess(platformPosId);
                        }
                    }

                    @Override
                    public void onFailed(String errorType, String message) {
                        if (isLoadTimeout()) {
                            ADXiluLogUtil.d("Parallel 并发请求失败，已超时，抛弃本次结果，platform = " + platformPosId.getPlatform() + " ，posid = " + platformPosId.getPlatformPosId());
                            return;
                        } else {
                            ADXiluLogUtil.d("Parallel 并发请求失败，platform = " + platformPosId.getPlatform() + " ，posid = " + platformPosId.getPlatformPosId() + " msg = " + message);
                            String posId = platformPosId.getPlatformPosId();
                            // An empty platform position id has no key to remove, so this failure
                            // is neither reported nor rechecked.
                            if (TextUtils.isEmpty(posId)) {
                                return;
                            }
                            // code stays -1 unless message parses as a JSON object with an integer
                            // "code"; for {"code":40001} the report carries 40001, while plain
                            // text fails parsing and keeps -1.
                            int code = -1;
                            if (message != null && !message.isEmpty()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(message);
                                    if (jsonObject.has("code")) {
                                        code = jsonObject.getInt("code");
                                    }
                                } catch (Exception e) {

                                }
                            }
                            ErrorReportApi.reportErrorQuick(
                                    ADXiluSdk.getInstance().getContext(),
                                    "request",
                                    code,
                                    message,
                                    platformPosId.getPlatform(),
                                    mPosId.getPosId(),
                                    posId,
                                    null);
                            // Removing the key instead of marking it means that when every
                            // platform fails the map ends up empty; allPlatformsLoaded then
                            // returns true and parallelFinished reports onFailed because no
                            // success was stored.
                            mPlatformPosInfoMap.remove(posId);
                            //检查当前通道是否全部请求完成
                            checkParallelFinish();
                        }
                    }
                });
            }
        }
    }

    /**
     * Called after every accepted success and every failure before the timeout; the round ends
     * here only when no key is still pending, and the timer is cleared first so it cannot fire
     * afterwards.
     */
    private void checkParallelFinish() {
        // 所有 posId 已有结果 → 提前认为本轮完成，立即取最优
        if (allPlatformsLoaded()) {
            // 停止计时
            stopTimer();
            // 当前轮次已完成，并发请求返回
            parallelFinished();
        }
    }

    /**
     * Shared end of a round for the completion check and the timeout runnable; the first caller
     * sets mFinished, and every later call returns at once.
     */
    private void parallelFinished() {
        // 直接判断，isFinish会赋值为true
        if (isFinished()) {
            return;
        }

        // 立刻 finish，防止再次重复进入这段代码
        finish(true);

        // Empty when every platform failed or none succeeded before the timeout.
        if (mEcpmPlatformPosInfo.isEmpty()) {
            if (mCallback != null) mCallback.onFailed();
        } else {
            // The list is in arrival order until this sort; ECpmComparator decides which entry
            // lands at index 0, and only that entry is passed to onSuccess.
            Collections.sort(mEcpmPlatformPosInfo, mEcpmComparator);

            // 取出排序后的第一个
            IBasePlatformPosInfo maxEcpmPosInfo = mEcpmPlatformPosInfo.get(0);

            if (maxEcpmPosInfo != null) {
                // 当前通道已经有平台的广告可以渲染了
                ADXiluLogUtil.d("Parallel 并发请求成功，返回第一价格广告源，platform = " + maxEcpmPosInfo.getPlatform() + " ，posid = " + maxEcpmPosInfo.getPlatformPosId() + " ，ecpm = " + maxEcpmPosInfo.getECPM());
                maxEcpmPosInfo.setRequest(true);
                if (mCallback != null) mCallback.onSuccess(maxEcpmPosInfo);
            } else {
                if (mCallback != null) mCallback.onFailed();
            }
        }
    }

    /**
     * 停止计时器
     */
    private void stopTimer() {
        if (mHandler == null) {
            return;
        }
        // Passing null removes every pending post on this Handler, which here is only the timeout
        // runnable.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 判断本通道中所有平台广告是否都已加载完成/失败
     */
    private boolean allPlatformsLoaded() {
        // Only a null value counts as pending; a removed key is not seen at all, so an empty map
        // returns true.
        Iterator<String> iterator = mPlatformPosInfoMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            IBasePlatformPosInfo posInfo = mPlatformPosInfoMap.get(key);
            if (posInfo == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 加载成功后，将数据缓存起来
     */
    private void parallelLoadSuccess(IBasePlatformPosInfo platformPosId) {
        // Successes after the timeout, after the round settled or after cancel leave the map and
        // list untouched.
        if (platformPosId == null || isLoadTimeout() || isFinished()) {
            return;
        }
        // csj 平台 ecpm 非正时置为0
        if ("csj".equals(platformPosId.getPlatform()) && platformPosId.getECPM() <= 0) {
            platformPosId.setECPM(0);
        }
        String platformPosIdStr = platformPosId.getPlatformPosId();
        // Map.get returns null both for a pending key and for a removed one, so a repeated success
        // for the same id is stored only once, while a success arriving after that id's failure
        // puts the entry back.
        if (mPlatformPosInfoMap.get(platformPosIdStr) == null) {
            // 把本平台广告放入map中
            mPlatformPosInfoMap.put(platformPosIdStr, platformPosId);
            //缓存本平台位置
            mEcpmPlatformPosInfo.add(platformPosId);
        }
        // 成功返回通知框架检查是否完成
        checkParallelFinish();
    }

    public boolean isLoadTimeout() {
        return mLoadTimeout;
    }

    /**
     * Starts a round; timeout is in milliseconds, and the timer is armed before any request so
     * that synchronous replies are covered as well.
     */
    public void load(List<IBasePlatformPosInfo> posInfoList, int timeout, int count, IBaseXiluAd ad, ADXiluAdListener adListener) {
        mSupportPlatformPosId = getSupportPlatformPosId(posInfoList);
        mAd = ad;
        mAdListener = adListener;
        mCount = count;

        cleanList();

        // An empty filtered list settles the round at once with onFailed, with no timer and no
        // request.
        if (mSupportPlatformPosId == null || mSupportPlatformPosId.isEmpty()) {
            // 本轮队列为空
            finish(true);
            if (mCallback != null) {
                ADXiluLogUtil.d("Parallel 本轮并发队列为空，onFailed()");
                mCallback.onFailed();
            }
        } else {
            // 启动计时器
            startParallelTimer(timeout);
            //  开始并发请求
            startParallelLoad();
        }
    }


    /**
     * 设置超时标记，在计时器超时后设置为true，供各个平台广告加载成功后判断，如果为true则直接抛弃
     */
    public void setLoadTimeout(boolean isTimeout) {
        // Set by the timer; both callback types read it to drop late replies.
        mLoadTimeout = isTimeout;
    }

    public boolean isFinished() {
        return mFinished;
    }

    /**
     * Keeps the input order; with mSupportPlatform "csj" only entries whose getPlatform() equals
     * "csj" exactly remain, and a null platform name is dropped.
     */
    private List<IBasePlatformPosInfo> getSupportPlatformPosId(List<IBasePlatformPosInfo> posInfoList) {
        ArrayList<IBasePlatformPosInfo> posInfoArrayList = new ArrayList<>();
        for (IBasePlatformPosInfo posInfo : posInfoList) {
            String name = posInfo.getPlatform();
            if (TextUtils.isEmpty(mSupportPlatform) || mSupportPlatform.equals(name)) {
                posInfoArrayList.add(posInfo);
            }
        }
        return posInfoArrayList;
    }

    /**
     * 开启并发计时器
     *
     * @param timeout 超时时间（毫秒）
     */
    private void startParallelTimer(int timeout) {
        if (mHandler == null) {
            return;
        }

        // The timeout flag is set before the finished check, so it stays true even after an early
        // finish and later callbacks are discarded; a still-open round settles with whatever
        // successes had arrived.
        mHandler.postDelayed(() -> {
            setLoadTimeout(true);
            if (isFinished()) {
                return;
            }
            ADXiluLogUtil.d("Parallel 并发请求超时，处理已有返回结果");
            parallelFinished();
        }, timeout);
    }

    /**
     * Each platform gets its own params holding the shared ad and listener; the reward flag is
     * true only when mPosId is a PosInfo whose getReward() is 1.
     */
    private ADXiluPreLoadParams createPreLoadParams(IBasePlatformPosInfo platformPosInfo) {
        //创建预处理参数，给各平台使用
        ADXiluPreLoadParams params = new ADXiluPreLoadParams();
        params.setXiluAd(mAd);
        params.setListener(mAdListener);
        int reward = 0;
        if (mPosId instanceof PosInfo) {
            reward = ((PosInfo) mPosId).getReward();
        }
        final ADXiluAdapterParams adapterParams = new ADXiluAdapterParams(
                platformPosInfo,
                ADSdkManager.getInstance().getPlatform(platformPosInfo.getPlatform()),
                (reward == 1),
                mCount,
                mPosId.getPosId()
        );
        params.setAdapterParams(adapterParams);
        return params;
    }

    /**
     * Counterpart of the anonymous callback in startParallelLoad that works on the enclosing
     * loader's state; it uses 0 as the default error code, adds mAdType to its reports, and
     * reports a failure before checking for an empty position id.
     */
    public class PlatformLoadCallback implements ADXiluParallelCallback {
        final ParallelLoader loader;
        final IBasePlatformPosInfo platformPosInfo;

        public PlatformLoadCallback(ParallelLoader loader, IBasePlatformPosInfo platformPosInfo) {
            this.loader = loader;
            this.platformPosInfo = platformPosInfo;
        }

        @Override
        public void onSuccess() {
            // A success after the timeout is reported with code 0 and never stored.
            if (isLoadTimeout()) {
                // 上报并发请求超时
                ErrorReportApi.reportErrorQuick(
                        ADXiluSdk.getInstance().getContext(),
                        "timeout",
                        0,
                        "load timeout",
                        platformPosInfo.getPlatform(),
                        mPosId.getPosId(),
                        platformPosInfo.getPlatformPosId(),
                        mAdType);
                // 已超时，直接扔掉本次结果
                ADXiluLogUtil.d("Parallel 并发请求成功，但已超时，抛弃本次结果 platform = " + platformPosInfo.getPlatform() + " ，posid = " + platformPosInfo.getPlatformPosId());
            } else {
                ADXiluLogUtil.d("Parallel 并发请求成功，platform = " + platformPosInfo.getPlatform() + " ，posid = " + platformPosInfo.getPlatformPosId());
                parallelLoadSuccess(platformPosInfo);
            }
        }

        @Override
        public void onFailed(String errorType, String msg) {
            if (isLoadTimeout()) {
                ADXiluLogUtil.d("Parallel 并发请求失败，已超时，抛弃本次结果，platform = " + platformPosInfo.getPlatform() + " ，posid = " + platformPosInfo.getPlatformPosId());
                return;
            }
            // code stays 0 unless msg parses as JSON with an integer "code".
            int code = 0;
            if (msg != null && !msg.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    }
                } catch (Exception e) {

                }
            }
            // 上报并发请求失败
            ErrorReportApi.reportErrorQuick(
                    ADXiluSdk.getInstance().getContext(),
                    "request",
                    code,
                    msg,
                    platformPosInfo.getPlatform(),
                    mPosId.getPosId(),
                    platformPosInfo.getPlatformPosId(),
                    mAdType);

            ADXiluLogUtil.d("Parallel 并发请求失败，platform = " + platformPosInfo.getPlatform() + " ，posid = " + platformPosInfo.getPlatformPosId() + " msg = " + msg);
            String posId = platformPosInfo.getPlatformPosId();
            if (TextUtils.isEmpty(posId)) {
                return;
            }
            // As in the anonymous callback, an emptied map ends the round with onFailed.
            mPlatformPosInfoMap.remove(posId);
            //检查当前通道是否全部请求完成
            checkParallelFinish();
        }

    }


    /**
     * 结束本次flow
     */
    public void finish(boolean finished) {
        // Only sets the flag; it neither stops the timer nor notifies the callback.
        mFinished = finished;
    }

    /**
     * 取消本次flow，并停止计时器
     */
    public void cancel() {
        // After this, parallelFinished returns early and successes are ignored, so the callback
        // hears nothing more about this round.
        finish(true);
        stopTimer();
    }

}
